/*
 * Binds a list of Books to rows inflated from the layout id given to the constructor. Each row's
 * views are looked up once and cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip findViewById. Row images come from the Universal Image Loader singleton, which needs its
 * configuration set up before displayImage is called.
 */
package com.ixravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.R;
import com.ixravel.moble.Books;
import com.ixravel.view.HttpManager_Json;

import java.util.List;

public class AdapterBook extends BaseAdapter {
	private int clickTemp = -1;
	 private LayoutInflater mInflater;
	Context context;
	 List<Books>list;
     int layout;
     HttpManager_Json http;
    Gson gson;
	public AdapterBook(Context context, List<Books>List,int gridviewItem ) {
		this.context = context;
		 this.list=List;
		 this.layout = gridviewItem;
		mInflater = (LayoutInflater) context
	             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 http=new HttpManager_Json(context);
		gson = new Gson();
	}
	@Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is not asked for any position.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }
	 @Override
	    public Object getItem(int position) {
	        if (list == null || list.isEmpty()) {
	            return null;
	        }
	 
	        return list.get(position);
	    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. Otherwise the cached holder
		// is reused and every field below is overwritten.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so layout params on the row's root element are not
			// applied.
			convertView = mInflater.inflate(layout, null);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_con = (TextView) convertView
					.findViewById(R.id.user_con);
			holder.pri = (TextView) convertView.findViewById(R.id.pri);
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Books item = list.get(position);
		if(item!=null){
			// The item name and book name are joined with no separator.
			holder.user_name.setText(item.getItemname()+item.getBookname());
			holder.pri.setText("已读:"+item.getReadcount());
			holder.user_con.setText(item.getSubtitle());
			
			// The else branch clears the label so a recycled row does not keep a previous book's
			// marker.
			if (item.isClickread()) {
				 holder.distance.setText("点读");
			} else{
				 holder.distance.setText("");
			}
	    	
			// A recycled row reuses its ImageView, so the loader replaces any image left from a
			// previous row.
			ImageLoader.getInstance().displayImage(item.getIcon(), holder.user_img);
		}
		return convertView;
	}

	/**
	 * Only records the position in clickTemp.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}

	private static class ViewHolder {
		private TextView user_name;
		private TextView user_con;
		private ImageView user_img;
		private TextView distance;
		private TextView user_time;
		private TextView pri;

	}



}
