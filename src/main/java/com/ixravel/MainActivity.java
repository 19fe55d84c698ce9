/*
 * Shows an audio picture book stored under external storage and lights up regions of the page as
 * the narration plays. update() reads book.json with Gson, loads the first page image into
 * Configs.gameBK, fills Configs.mMusicList with the item MP3 paths, and asks PlayerService to play
 * item 0. Message 200 on the handler turns the current page's Track_info list into SeedFlower
 * regions in the static PhotoView.gameLayout1. A "br.pro" broadcast carrying the playback position
 * marks regions alive and turns the page after the last region's end time. The table-of-contents
 * dialog jumps straight to an item's page and track. Configs.filaPath must be set before update()
 * runs, and onCreate does this first.
 */
package com.ixravel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixravel.entity.Bookpage;
import com.ixravel.entity.PhotoResult;
import com.ixravel.entity.SeedFlower;
import com.ixravel.entity.item.Bookitem;
import com.ixravel.entity.item.Track_info;
import com.ixravel.moble.BaseModel;
import com.ixravel.moble.Books;
import com.ixravel.util.Configs;
import com.ixravel.util.FormatTools;
import com.ixravel.util.Util;
import com.ixravel.util.ZipExtractorTask;
import com.ixravel.view.ListDialog;
import com.ixravel.view.PhotoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener {

	Books book;
	private static final String MUSIC_PATH = "/mnt/sdcard/";
	TextView dir, break_tv, next_tv;
	/**
	 * Built in update() as "itemname[subtitle]" and used as the title of the table-of-contents
	 * dialog.
	 */
	static String bookname;
	private int mobWidth, mobHeight;
	private int BarHeight;
	public static SeekBar audioSeekBar = null;
	Context context;
	LayoutInflater mInflater;
	RelativeLayout layoutView;
	List<Bookitem> books;
	private float ScreenWidth, ScreenHeight;
	PhotoResult photo;
	List<Track_info> infos; 
	PhotoView photoView;
	/**
	 * Set to "<bookid>.zip" in onCreate; used by doZipExtractorWork and connectNet.
	 */
	static  String fileName;
	MyReceiver receiver; 
	/**
	 * Index into photo.getBookpage() of the page on screen; the receiver increments it and
	 * dialog_listItem sets it from the chosen item.
	 */
	int indexPage = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 200:
				// A new list replaces the old one, so regions from the previous page are dropped
				// even if infos is empty or no image is loaded.
				PhotoView.gameLayout1 = new ArrayList<BaseModel>();
				if (infos != null && infos.size() > 0 && Configs.gameBK != null) {
					for (Track_info info : infos) {
						// Track coordinates are rescaled from the page bitmap's size in dp to the
						// screen's size in dp. Example: density 2 and an 800 px image give
						// realwidth 400.5; a 1080 px screen gives scaleWidth 540.5; track_left
						// 0.25 then gives left ≈ 0.337.
						float realwidth = Configs.gameBK.getWidth()
								/ Configs.density + 0.5f;
						float realheight = Configs.gameBK.getHeight()
								/ Configs.density + 0.5f;
						float left = info.getTrack_left() * Configs.scaleWidth
								/ realwidth;
						float top = info.getTrack_top() * Configs.scaleHeight
								/ realheight;
						float right = info.getTrack_right()
								* Configs.scaleWidth / realwidth;
						float bottom = info.getTrack_bottom()
								* Configs.scaleHeight / realheight;
						// x values are multiplied by 800 and y values by 1200, then truncated to
						// int; left 0.337 becomes 269.
						float[] bkfy = new float[] { left * 800, top * 1200,
								right * 800, bottom * 1200 };
						// The end time is passed before the start time, in the order this
						// SeedFlower constructor takes them.
						SeedFlower sf = new SeedFlower((int) bkfy[0],
								(int) bkfy[1], (int) bkfy[2], (int) bkfy[3],
								info.getTrack_auend(),info.getTrack_austart(),info.getTrack_genre(), 
								info.getTrack_id());
						PhotoView.gameLayout1.add(sf);
						Log.d("pqy",info.getTrack_id()+"");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	String UrlPath = "", name = "";
	ListDialog dialog_list = null;
	int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the connectNet runnable can read assets through it.
		context = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获得显示模式的对象
		DisplayMetrics metrics = new DisplayMetrics();
		// 调用该方法设置对应对象的值
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 设置屏幕长度
		Configs.deviceWidth = metrics.widthPixels;
		// 设置屏幕高度
		Configs.deviceHeight = metrics.heightPixels;
		// 设置密度
		Configs.density = getResources().getDisplayMetrics().density;
		// 得到横向缩放
		Configs.scaleWidth = metrics.widthPixels / Configs.density
				+ 0.5f;
		// 得到纵向缩放
		Configs.scaleHeight = metrics.heightPixels / Configs.density
				+ 0.5f;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			book = (Books) bundle.getSerializable("book");
		}
		// Must come before update(), which reads book.json and the page images from this folder.
		Configs.filaPath = Environment.getExternalStorageDirectory().getPath()
				+ "/xhb/" + book.getBookid();
		fileName = book.getBookid() + ".zip";
		update();
		setContentView(R.layout.home);
		photoView = (PhotoView) findViewById(R.id.suf);

		dir = (TextView) findViewById(R.id.dir);
		dir.setOnClickListener(this);
		break_tv = (TextView) findViewById(R.id.break_tv);
		break_tv.setOnClickListener(this);
		next_tv = (TextView) findViewById(R.id.next_tv);
		next_tv.setOnClickListener(this);
	
		// Listens for the "br.pro" progress broadcasts; onDestroy unregisters it.
		receiver = new MyReceiver(MainActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("br.pro");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared track list and index, then sends PAUSE to PlayerService.
		if (Configs.mMusicList != null)
			Configs.mMusicList.clear();
		Configs.currentListItme=0;
		unregisterReceiver(receiver);
		playMusic(AppConstant.PlayerMsg.PAUSE);
		finish();
	}
	
	/**
	 * Turns playback progress into region highlighting, page turns and optional track jumps.
	 */
	public class MyReceiver extends BroadcastReceiver {
		Context con;

		public MyReceiver(Context con) {
			this.con = con;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The position arrives as a string; a missing or non-numeric value makes the broadcast
			// a no-op.
			String proExtra = intent.getStringExtra("pro");
			if (proExtra == null) {
				return;
			}
			int pro;
			try {
				pro = Integer.valueOf(proExtra.trim());
			} catch (NumberFormatException e) {
				return;
			}
			// Optional index of an item to jump to; the default -1 and any index past the end of
			// books disable the jump.
			int next = intent.getIntExtra("next", -1);
			if (books == null || next >= books.size()) {
				next = -1;
			}
			// Work is done only while Configs.sendFlag is true, and the flag is cleared first, so
			// later broadcasts are skipped until the flag is set again.
			if(Configs.sendFlag){
				Configs.sendFlag = false;
				if(next>=0){
					// Reloads that item's page, restarts playback on it and queues message 200.
					dialog_listItem(next);
				}
				if (PhotoView.gameLayout1 != null
						&& PhotoView.gameLayout1.size() > 0) {
					for (int i = 0; i < PhotoView.gameLayout1.size(); i++) {
						SeedFlower se = (SeedFlower) PhotoView.gameLayout1.get(i);
						// Track times are multiplied by 1000 and shifted 2500 earlier. Example:
						// austart 3 and auend 5 make the region alive for pro from 500 to 2500,
						// and dead otherwise.
						if (pro <= se.getTrack_auend() * 1000 - 2500
								&& pro >= se.getTrack_austart() * 1000 - 2500) {
							se.setAlive(true);
						} else {
							se.setAlive(false);
						}
						// The page turns while pro is within the last region's end window.
						// Example: auend 10 gives 8800 to 10500. Clearing the list makes size() 0,
						// which also ends the loop.
						SeedFlower se_end = (SeedFlower) PhotoView.gameLayout1.get(PhotoView.gameLayout1.size()-1);
						if(pro >= se_end.getTrack_auend() * 1000 - 1200 && pro <= se_end.getTrack_auend() * 1000 + 500){
							PhotoView.gameLayout1.clear();
							// Past the last page, get() throws and the exception is caught; infos,
							// name and the image keep their old values while the regions stay
							// cleared.
							indexPage++;
							try {
								Bookpage bookPages = photo.getBookpage()
										.get(indexPage);
								infos = bookPages.getTrack_info();
								name = bookPages.getPage_name();
								UrlPath = bookPages.getPage_url();
								FileInputStream fout = new FileInputStream(
										Configs.filaPath + "/bookshow/" + name);
								Configs.gameBK = FormatTools.getInstance()
										.InputStream2Bitmap(fout);
								fout.close();
								// Regions are rebuilt one second later, and gameLayout1 stays
								// empty until then.
								handler.sendEmptyMessageDelayed(200, 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
		}
	}

	void show(Object str) {
		Toast.makeText(this, str + "", Toast.LENGTH_LONG).show();
	}

	/**
	 * Holds the book.json text; update() appends to it.
	 */
	String s = "";

	/**
	 * Reads book.json, shows page 0, points the shared track list at this book's MP3 files and
	 * starts playing item 0. Any failure on the way is caught and logged, and the steps after it
	 * are skipped.
	 */
	void update() {
		try {

			InputStream is = new FileInputStream(Configs.filaPath+"/book.json");
			String encoding = "UTF-8";
			InputStreamReader read = new InputStreamReader(is, encoding);// 考虑到编码格式
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			
			while ((lineTxt = bufferedReader.readLine()) != null) {
				// Lines are joined without separators, which Gson accepts because line breaks in
				// JSON are only whitespace.
				s += lineTxt;
			}
			read.close();
			is.close();
			Gson gson = new Gson();
			photo = gson.fromJson(s, PhotoResult.class);
			// Page 0 is shown first; an empty page list throws here and the rest of the setup is
			// skipped.
			Bookpage bookPage = photo.getBookpage().get(0);
			infos = bookPage.getTrack_info();

			name = bookPage.getPage_name();
			UrlPath = bookPage.getPage_url();
			bookname = photo.getBookaudio().getItemname() + "["
					+ photo.getBookaudio().getSubtitle() + "]";
			FileInputStream fout = new FileInputStream(Configs.filaPath
					+ "/bookshow/" + name);
			Configs.gameBK = FormatTools.getInstance()
					.InputStream2Bitmap(fout);
			fout.close();
			
			        books = photo.getBookaudio().getBookitem();
			        String[] ss = new String[books.size()];
			        if(Configs.mMusicList != null)
						Configs.mMusicList.clear();
			        for (int i = 0; i < books.size(); i++) {
			        	// Each path is Configs.mPath + bookid + "/" + mp3name, and list index i
			        	// matches books index i, so Configs.currentListItme picks the same item in
			        	// both.
			        	Configs.mMusicList.add(Configs.mPath+book.getBookid()+"/"+books.get(i).getMp3name()); 
						
						Log.d("mp3",books.get(i).getPage());
					}
			        // The service is told to play from the first item.
			        Configs.currentListItme=0;
					playMusic(AppConstant.PlayerMsg.PLAY_MSG);
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}

		// Sent even after a failure. The handler then builds regions from whatever infos holds,
		// once a page image is loaded.
		handler.sendEmptyMessage(200);
	}

	/**
	 * The action goes to PlayerService in the "MSG" extra. PLAY_MSG is sent after choosing a track
	 * and PAUSE on destroy.
	 */
	public void playMusic(int action) {
		Intent intent = new Intent();
		intent.putExtra("MSG", action);
		intent.setClass(this, PlayerService.class);
		startService(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = photoView.onTouchEvent(event);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Opens a GET with a 5-second connect timeout and hands back the response stream only for HTTP
	 * 200; any other status gives null.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	
	
	
	/**
	 * Builds the table of contents. Each row shows "title [第 page 页]" with the page number in red
	 * through a font tag, and tapping a row jumps to that item and closes the dialog.
	 */
	void dilog() {

		dialog_list = new ListDialog(MainActivity.this, bookname, "",
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int item_position, long id) {
						dialog_listItem(item_position);
						dialog_list.dismiss();
					}
				});

		dialog_list.show();

		books = photo.getBookaudio().getBookitem();

		String[] str = new String[books.size()];
		for (int i = 0; i < books.size(); i++) {
			str[i] = books.get(i).getTitle() + " [第<font color='red'>"
					+ books.get(i).getPage() + "</font>页 ] ";
		}
		// The rows are filled after show(), so the dialog appears first and the list is populated
		// right after.
		dialog_list.setList(str);


	}
	
	

	/**
	 * Shows the first page listed for the item, then plays that item's track. The page load sits
	 * in a try block, so a failure there still leaves the track switch and the rebuild message to
	 * run.
	 */
	void dialog_listItem(int item_position) {
		Bookitem book = books.get(item_position);

		try {
			indexPage = book.getPageindex()[0];
			// The old regions are cleared before the new page loads, so nothing stays highlighted
			// if the load fails.
			PhotoView.gameLayout1.clear();
			Bookpage bookPages = photo.getBookpage().get(indexPage);
			infos = bookPages.getTrack_info();
			name = bookPages.getPage_name();
			UrlPath = bookPages.getPage_url();

			FileInputStream fout = new FileInputStream(Configs.filaPath
					+ "/bookshow/" + name);
			Configs.gameBK = FormatTools.getInstance()
					.InputStream2Bitmap(fout);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so playback switches to the item even when its page could not be
		// loaded.
		Configs.currentListItme=item_position;
		playMusic(AppConstant.PlayerMsg.PLAY_MSG);
		handler.sendEmptyMessage(200);
	}
	
	
	private void showDownLoadDialog() {
		new AlertDialog.Builder(this).setTitle("确认").setMessage("是否下载？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}	
	/**
	 * Choosing "是" starts extraction; "否" only closes the dialog.
	 */
	public void showUnzipDialog() {
		new AlertDialog.Builder(this)
				.setTitle("确认")
				.setMessage("是否解压？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						doZipExtractorWork();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Runs ZipExtractorTask on Configs.filaPath + fileName with Configs.filaPath as the target
	 * folder.
	 */
	public void doZipExtractorWork() {
		ZipExtractorTask task = new ZipExtractorTask(Configs.filaPath
				+ fileName, Configs.filaPath, MainActivity.this, true);
		task.execute();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dir:
			dilog();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Reports the resume to the Umeng analytics agent so it can time the session.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Pairs with onResume to close the analytics session for this screen.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	/**
	 * Copies the asset named fileName to Configs.filaPath + fileName in 1 KB chunks. It then
	 * downloads the page image from UrlPath, sends message 200 and saves the bitmap into the app's
	 * files directory under the page name.
	 */
	private Runnable connectNet = new Runnable() {
		public void run() {
			try {

				InputStream is_read = Util.getAssetsFile(fileName, context);
				File file = new File(Configs.filaPath + fileName);

				if (file.exists())
					file.mkdir();
				FileOutputStream fos = new FileOutputStream(file);
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = is_read.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.flush();

				is_read.close();
				fos.close();

				InputStream inputStream = getImageStream(UrlPath);

				if (inputStream != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses two bytes per pixel and has no alpha channel.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					Bitmap mBitmap = BitmapFactory.decodeStream(inputStream,
							null, options);

					// Message 200 works from Configs.gameBK and infos, not from the downloaded
					// mBitmap.
					handler.sendEmptyMessage(200);

					String path = getApplicationContext().getFilesDir()
							.getAbsolutePath();
					ImageUtil.saveBitmap(mBitmap, path + "/" + name);

					// The bitmap is recycled once it has been saved, so it must not be used after
					// this point.
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
}
