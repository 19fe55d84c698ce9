/*
 * Fragment that shows a book catalog split into sections. group(tag) gets the section JSON from a
 * preference cache or over HTTP, and updateResult parses it with Gson into section names plus a
 * name-to-books map. The left list shows the sections and the pull list shows the chosen section's
 * books through viewlist. Tapping a book opens a reader screen once its local folder holds enough
 * files; otherwise it offers a download. list_home is the one list object the book adapter wraps,
 * so it is cleared and refilled rather than replaced.
 */
package com.ixravel.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixravel.MainActivity;
import com.ixravel.MdiaActivity;
import com.ixravel.R;
import com.ixravel.adapter.AdapterBook;
import com.ixravel.adapter.GroupAdapter;
import com.ixravel.entity.Name;
import com.ixravel.moble.Books;
import com.ixravel.moble.Keben;
import com.ixravel.moble.SectionItem;
import com.ixravel.moble.SectionsList;
import com.ixravel.util.Configs;
import com.ixravel.util.DownLoaderTask;
import com.ixravel.util.TaskHandler;
import com.ixravel.util.Tools;
import com.ixravel.view.HttpManager_Json;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_Book extends Fragment {
	private View rootView;
	private PullToRefreshListView pull_refresh_list;

	private ListView pull_refresh_list_group;
	GroupAdapter dialog_Adapter;
	List<Name> list_name;
	Gson gson;
	// http://namibox.com/api/app/tape/bookList?vdir=/v/menu/1a
	HttpManager_Json http;
	String cate_id = "";
	List<Books> list_home = new ArrayList<Books>();
	int page = 1;
	AdapterBook adapterBase;
	HashMap<String, List<Books>> mhashmaps;

	/**
	 * Refills list_home with the books mapped under cate_id and does nothing if that key is
	 * absent. The adapter is created once over list_home, so later calls only need
	 * notifyDataSetChanged.
	 */
	void viewlist(String cate_id) {
		if (mhashmaps.get(cate_id) != null) {
			if (list_home != null) {
				list_home.clear();
			}
			list_home.addAll(mhashmaps.get(cate_id));
			if (adapterBase == null) {
				adapterBase = new AdapterBook(getActivity(), list_home,
						R.layout.home_book_item);
				pull_refresh_list.setAdapter(adapterBase);
			} else {
				adapterBase.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are built only on the first call. Later calls reuse rootView
		// after detaching it from its old parent below.
		if (rootView == null) {
			gson = new Gson();
			http = new HttpManager_Json(getActivity());
			rootView = inflater.inflate(R.layout.home_book, container, false);

			pull_refresh_list_group = (ListView) rootView
					.findViewById(R.id.pull_refresh_list_group);

			pull_refresh_list_group
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (list_home != null) {
								list_home.clear();
							}
							dialog_Adapter.setSeclection(position);
							dialog_Adapter.notifyDataSetChanged();
							page = 1;
							Name gr = (Name) parent.getAdapter().getItem(
									position);
							// viewlist looks this id up in mhashmaps, whose keys are section
							// names, and updateResult builds each Name from the section name
							// twice.
							cate_id = gr.getId();
							viewlist(cate_id);
						}
					});

			pull_refresh_list = (PullToRefreshListView) rootView
					.findViewById(R.id.pull_refresh_list);
			// Pull gestures are turned off, and the refresh listener below is empty.
			pull_refresh_list.setMode(Mode.DISABLED);
			ListView mlist = pull_refresh_list.getRefreshableView();

			// A fully transparent selector removes the pressed-row highlight.
			mlist.setSelector(new ColorDrawable(0x00000000));
			mlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The refreshable ListView puts a header before the rows, so tapping the first
					// book gives position 1 and index 0.
					Books list_book = list_home.get(position - 1);
					Configs.book = list_book;
					try {
						String path = Configs.mPath + list_book.getBookid();
						File file = new File(path);
						// A folder named by book id under Configs.mPath holds the downloaded
						// files. With 6 or more entries the reader opens, and with 5 or fewer a
						// download is offered. If the path exists but length() is 0, nothing
						// happens.
						if (file.exists()) {
							if (file.length() > 0) {
								String[] flist = file.list();
								if (flist == null || flist.length <= 5) {
									doDownLoadWork(list_book.getDownloadurl(),
											list_book);
								} else {
									Intent intent;
									// clickread picks MainActivity; otherwise MdiaActivity opens,
									// and either one gets the book serialized under "book".
									if (list_book.isClickread()) {
										intent = new Intent(getActivity(),
												MainActivity.class);
									} else {
										intent = new Intent(getActivity(),
												MdiaActivity.class);
									}
									Bundle bundle = new Bundle();
									bundle.putSerializable("book", list_book);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						} else {
							doDownLoadWork(list_book.getDownloadurl(),
									list_book);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			pull_refresh_list
					.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
						}
					});
			// Loads the last chosen group tag, defaulting to "1a".
			group(Tools.readPre(getActivity(), "app", "group_type", "1a"));
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Asks whether to read offline. On yes it creates the book folder if it is missing and runs
	 * DownLoaderTask into it. On no it does nothing.
	 */
	private void doDownLoadWork(final String url, final Books book) {
		new AlertDialog.Builder(getActivity())
				.setTitle("确认")
				.setMessage("是否离线阅读？")
				.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								File file = new File(Configs.mPath
										+ book.getBookid());
								if (!file.exists()) {
									file.mkdir();
								}
								// Only URLs with this prefix are rewritten, and all others pass
								// through unchanged.
								String http = url.replace(
										"http://u.namibox.com/static/d/",
										"http://mirror.example/books/");
								DownLoaderTask task = new DownLoaderTask(http,
										file.getAbsolutePath(), getActivity(),
										book.getItemname() + book.getBookname(),
										book.getBookid());
								task.execute();
							}
						})
				.setNegativeButton("否",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Tag of the latest group request, used as the cache key when the response arrives.
	 */
	String tag_type = "";
	/**
	 * The error callbacks are empty, so a failed request leaves the current lists as they are.
	 */
	TaskHandler handler_gr = new TaskHandler() {
		@Override
		public void onServerError() {
		}

		public void onParseError() {
		}

		@Override
		public void onNoData() {
		}

		@Override
		public void onNetError() {
		}

		@Override
		public void handlerResult(Object entity) {
			try {
				// Parsing runs before caching, so a body that makes updateResult throw is logged
				// and never stored.
				updateResult("" + entity);
				Tools.writePre(getActivity(), "group", tag_type, "" + entity);
			} catch (Exception e) {
				Log.d("pqy", "" + e.getMessage());
			}
		}
	};

	public void group(String tag) {
		tag_type = tag;
		Tools.writePre(getActivity(), "app", "group_type", tag);
		String time = Tools.readPre(getActivity(), "app", "Uitime",
				"2015-05-01 12:00:00");
		// When the value computed from the stored Uitime exceeds 120, the timestamp is renewed and
		// the cached bodies for tags 1a–6a and 1b–6b are reset to "0", which forces fresh
		// requests.
		if (Tools.getNowDate_time(time) > 120) {
			Tools.writePre(getActivity(), "app", "Uitime", Tools.getNowDate());
			for (int i = 1; i < 7; i++) {
				Tools.writePre(getActivity(), "group", i + "a", 0 + "");
				Tools.writePre(getActivity(), "group", i + "b", 0 + "");
			}
		}
		String tags = Tools.readPre(getActivity(), "group", tag_type, "0");
		// "0" marks an uncached tag, so it is fetched over HTTP; any other value is the cached
		// JSON and is parsed directly.
		if (tags.equals("0")) {
			http.start("http://namibox.com/api/app/tape/bookList?vdir=/v/menu/"
					+ tag, null, handler_gr, null);
		} else {
			updateResult(tags);
		}
	}

	/**
	 * Rebuilds the map, the name list and the group adapter from scratch on each call, then
	 * selects the first section.
	 */
	void updateResult(String entity) {
		mhashmaps = new HashMap<String, List<Books>>();
		list_name = new ArrayList<Name>();
		Keben jd = gson.fromJson(entity, Keben.class);
		for (SectionsList ids : jd.getSections()) {
			list_name.add(new Name(ids.getSectionname(), ids.getSectionname()));
			List<SectionItem> ses = ids.getSection();
			for (SectionItem es : ses) {
				List<Books> jds = es.getItem();
				// The key is the section name, so the books of all its SectionItems are joined.
				if (mhashmaps.get(ids.getSectionname()) == null) {
					mhashmaps.put(ids.getSectionname(), new ArrayList<Books>());
				}
				mhashmaps.get(ids.getSectionname()).addAll(jds);
				for (Books b : jds) {
					Log.d("group", b.getDownloadurl());
				}
			}
		}
		dialog_Adapter = new GroupAdapter(getActivity(), list_name);
		pull_refresh_list_group.setAdapter(dialog_Adapter);
		dialog_Adapter.setSeclection(0);
		dialog_Adapter.notifyDataSetChanged();
		// With an empty sections list, get(0) throws; when this runs from handler_gr, its catch
		// logs the error.
		viewlist(list_name.get(0).getName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
