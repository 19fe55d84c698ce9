/*
 * Lists a book's audio items and plays them through PlayerService, without page images. update()
 * reads <Configs.mPath><bookid>/book.json, puts the MP3 paths in Configs.mMusicList, builds one
 * row per item and starts item 0. Tapping a row highlights it and plays that item. A
 * "br.onCompletion" broadcast whose "pro" extra is an item index moves the highlight and
 * Configs.currentListItme without sending a new play command. onDestroy clears the shared list and
 * pauses playback.
 */
package com.ixravel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixravel.adapter.Dialog_Adapter;
import com.ixravel.entity.PhotoResult;
import com.ixravel.entity.item.Bookitem;
import com.ixravel.moble.Books;
import com.ixravel.util.Configs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class MdiaActivity extends AppCompatActivity {

	Books book;
	ListView xlist;
	Dialog_Adapter dialog_Adapter;
	static String bookname;
	List<Bookitem> books;
	PhotoResult photo;
	MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdia);
		Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("语音朗读");
		toolbar.setNavigationIcon(R.drawable.btn_back);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xlist=(ListView) findViewById(R.id.xlist);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			book= (Books) bundle.getSerializable("book");
		}
		update();
		
		receiver = new MyReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("br.onCompletion");
		registerReceiver(receiver,filter);
	}
	/**
	 * Holds the book.json text; update() appends to it.
	 */
	String s="";
	
	/**
	 * Parses the book, builds the shared track list and the rows, and starts playing. Any
	 * exception is logged and stops the remaining steps, so the list may stay empty.
	 */
	void update(){

		try {

			InputStream is = new FileInputStream(Configs.mPath+book.getBookid()+"/book.json");
			String encoding = "UTF-8";
			InputStreamReader read = new InputStreamReader(is, encoding);// 考虑到编码格式
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			
			while ((lineTxt = bufferedReader.readLine()) != null) {
				s += lineTxt;
			}
			read.close();
			is.close();
			Gson gson=new Gson();
			photo = gson.fromJson(s,PhotoResult.class);
			
			books=photo.getBookaudio().getBookitem();
			String[] str=new String[books.size()];

			if(Configs.mMusicList != null)
				Configs.mMusicList.clear();
			// The paths follow the same pattern and index order as the rows, so a row position is
			// also the track index.
			for (int i=0;i<books.size();i++){
				Configs.mMusicList.add(Configs.mPath+book.getBookid()+"/"
			+books.get(i).getMp3name());
			}
			for (int i=0;i<books.size();i++)
			{
				str[i]=books.get(i).getTitle()+" [第<font color='red'>"+books.get(i).getPage()+"</font>页 ] ";

			}
			Configs.currentListItme=0;
			playMusic(AppConstant.PlayerMsg.PLAY_MSG);

			dialog_Adapter=new Dialog_Adapter(this, str);
			// Row 0 is highlighted to match the item that playback starts with.
			dialog_Adapter.setSeclection(0);
			xlist.setAdapter(dialog_Adapter);
			xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					dialog_Adapter.setSeclection(position);
					dialog_Adapter.notifyDataSetChanged();
					// Set before PLAY_MSG is sent, so the service plays the tapped row's track.
					Configs.currentListItme=position;
					playMusic(AppConstant.PlayerMsg.PLAY_MSG);
				}
			});
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver from onCreate and sends PAUSE. currentListItme is left
		// unchanged.
		unregisterReceiver(receiver);
		if(Configs.mMusicList != null)
			Configs.mMusicList.clear();
		
		playMusic(AppConstant.PlayerMsg.PAUSE);
		finish();
	}
	public void playMusic(int action){
		Intent intent=new Intent();
		intent.putExtra("MSG", action);
		intent.setClass(this, PlayerService.class);
		startService(intent);	
	}
	
	public class MyReceiver extends BroadcastReceiver
	{
		Context con;
		public MyReceiver(Context con)
		{
			this.con=con;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Here "pro" is an item index with default 0, and indexes outside books, or a
			// broadcast arriving before update() has built the adapter, are ignored.
			int position=intent.getIntExtra("pro",0);
				if (dialog_Adapter == null || books == null
						|| position < 0 || position >= books.size()) {
					return;
				}
				dialog_Adapter.setSeclection(position);
				dialog_Adapter.notifyDataSetChanged();
				// Only the highlight and the shared index move; no play command is sent from here.
				Configs.currentListItme=position;
				
		}
	
	  }
}
