/*
 * Main screen activity: a navigation drawer and toolbar around a content area that shows a cached
 * book fragment, while the other drawer entries open web pages in WebActivity. At startup,
 * onCreate builds the drawer, puts the book fragment in place and shows the usage time in the
 * drawer header. It then calls appHelp, which sets the shared storage folder in Configs.mPath,
 * starts an update check and removes leftover zips. Toolbar menu items are forwarded as group
 * codes to the book fragment in the content area. doZipExtractorWork and Apk are public entry
 * points for unpacking a book zip into that folder and for launching the install of a downloaded
 * package.
 */
package com.ixravel;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixdevia.update.UpdateHelper;
import com.ixdevia.update.listener.OnUpdateListener;
import com.ixdevia.update.pojo.UpdateInfo;
import com.umeng.analytics.MobclickAgent;
import com.ixravel.fragment.Fragment_Book;
import com.ixravel.fragment.Fragment_web;
import com.ixravel.util.Configs;
import com.ixravel.util.HandSetInfoUtil;
import com.ixravel.util.Tools;
import com.ixravel.util.ZipExtractorTask;
import com.ixravel.view.HttpManager_Json;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Both helpers are created in appHelp, so they stay null until onCreate has reached it.
	 */
	HttpManager_Json http;
	Gson gson;

	/**
	 * Last book fragment shown; the same instance is also held in fra_book.
	 */
	Fragment_Book book;
	Fragment_web web;
	String pathApk = null;
	/**
	 * Fragment cache keyed by name, so returning to a key reuses the existing instance and its
	 * state instead of building a new one.
	 */
	Map<String, Fragment_Book> fra_book = new HashMap<>();
	Map<String, Fragment_web> fra_map = new HashMap<>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader gets default settings for this context and is set up before any
		// fragment is attached.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.activity_main);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// The book fragment is committed first, then the drawer header text is set, and only after
		// that does appHelp set Configs.mPath and start the update check.
		home_book("book");
		leftView();
		appHelp();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking expects onResume and onPause to be called in pairs for
		// each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void appHelp() {
		// Shared folder "xhb" under external storage; other code appends names straight onto this
		// path, so the trailing slash must stay. mkdir creates only the last level, so the parent
		// must already exist.
		Configs.mPath = Environment.getExternalStorageDirectory().getPath()
				+ "/xhb/";
		File filepaht = new File(Configs.mPath);
		if (!filepaht.exists()) {
			filepaht.mkdir();
		}

		gson = new Gson();
		http = new HttpManager_Json(Home.this);

		// deletefile is called as soon as check returns.
		checkVersion();
		deletefile();
	}

	/**
	 * Deletes the downloaded zip of every book folder holding fewer than 10 entries.
	 */
	void deletefile() {
		List<File> list = new ArrayList<File>();
		// Entries are joined to the path by plain concatenation; for example, folder "12" gives
		// mPath + "12/12.zip".
		String path = Configs.mPath;
		try {
			File file = new File(path);
			String[] itme = file.list();
			for (int i = 0; i < itme.length; i++) {
				File ff = new File(path + itme[i]);
				// A folder with 10 or more entries keeps its zip. Any exception, such as a null
				// listing, is caught below and ends the scan.
				if (ff.isDirectory() && ff.list().length < 10) {
					File item = new File(path + itme[i] + "/" + itme[i] + ".zip");
					item.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void leftView() {
		TextView tv = (TextView) findViewById(R.id.textView);
		// "0" is the default and means no start time has been saved. The first launch stores
		// today's date and leaves the text as it is. Later launches show, in red and labelled in
		// hours, the value Tools.getNowDate_time derives from the stored time.
		String time = Tools.readPre(Home.this, "app", "persontime", "0");
		if (time.equals("0")) {
			Tools.writePre(Home.this, "app", "persontime", Tools.getNowDate());
		} else {
			tv.setText(Html
					.fromHtml("感谢你已经拥有小伙伴 <font color='red'>"
							+ Tools.getNowDate_time(time) + " </font>小时"));
		}
	}

	void home_book(String bookf) {
		// Looks up or creates the fragment for the key, then replaces whatever is in the content
		// area with it.
		if (fra_book.get(bookf) == null) {
			book = new Fragment_Book();
			fra_book.put(bookf, book);
		} else {
			book = fra_book.get(bookf);
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, book).commit();
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer absorbs the back press; the activity handles it only when the drawer is
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean key = true;
		int id = item.getItemId();
		// The cast assumes the content area holds a Fragment_Book; home_book is the only code here
		// that fills it, since web pages open in a separate activity.
		Fragment_Book fra = (Fragment_Book) getSupportFragmentManager().findFragmentById(
				R.id.content);
		// The letter picks the number and the digit picks the half: a1 gives "1a", a2 gives "1b",
		// up to f2, which gives "6b".
		if (id == R.id.a1) {
			fra.group("1a");
		} else if (id == R.id.a2) {
			fra.group("1b");
		} else if (id == R.id.b1) {
			fra.group("2a");
		} else if (id == R.id.b2) {
			fra.group("2b");
		} else if (id == R.id.c1) {
			fra.group("3a");
		} else if (id == R.id.c2) {
			fra.group("3b");
		} else if (id == R.id.d1) {
			fra.group("4a");
		} else if (id == R.id.d2) {
			fra.group("4b");
		} else if (id == R.id.e1) {
			fra.group("5a");
		} else if (id == R.id.e2) {
			fra.group("5b");
		} else if (id == R.id.f1) {
			fra.group("6a");
		} else if (id == R.id.f2) {
			fra.group("6b");
		} else {
			// Any other item, such as Home/Up, falls back to the framework's handling.
			key = super.onOptionsItemSelected(item);
		}

		return key;
	}


	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(final MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		// Only nav_camara changes the content area. The page entries start WebActivity, share
		// hands a text to Tools.shareMsg, and the drawer is closed whichever item was picked.
		if (id == R.id.nav_camara) {
			home_book("book");
		} else if (id == R.id.nav_gallery) {
			web("http://learn.example/");
		} else if (id == R.id.nav_slideshow) {
			web("http://learn.example/hanseach.html");
		} else if (id == R.id.nav_manage) {
			web("http://learn.example/userAction!find_topic");
		} else if (id == R.id.nav_share) {
			Tools.shareMsg("分享", "分享小伙伴",
					"邀请朋友一起加入小伙伴吧:离线阅读,千万资料于课本同步,http://learn.example/about_xhb.html",
					null, Home.this);
		} else if (id == R.id.nav_send) {
			web("http://learn.example/HsManage/hs/feedback.html");
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// Returning true marks the item as the selected one in the drawer.
		return true;
	}

	void web(String url) {
		// The page address is passed to WebActivity as the "url" extra.
		startActivity(new Intent(Home.this, WebActivity.class).putExtra("url",
				url));
	}

	public void doZipExtractorWork(String path, String bookid) {

		// The target folder is mPath plus the book id, and the task is started with execute.
		ZipExtractorTask task = new ZipExtractorTask(path, Configs.mPath + "/" + bookid, Home.this,
				true);
		task.execute();

	}

	public void Apk() {
		File apk = new File(pathApk + "xhb.apk");
		// A file of 20 bytes or less is deleted instead of being handed to the package installer.
		if (apk != null
				&& apk.length() > 20) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			apk.delete();
		}
	}


	private void checkVersion() {
		// Auto-install is on, the new-version hint is off and automatic update is off; the results
		// come back through the listener below.
		UpdateHelper updateHelper = new UpdateHelper.Builder(Home.this)
				.checkUrl("http://learn.example/userAction!version_Ad")
				.isAutoInstall(true).isHintNewVersion(false)
				.isAutoUpdate(false).build();
		updateHelper.check(new OnUpdateListener() {

			@Override
			public void onStartCheck() {

			}

			@Override
			public void onFinishCheck(UpdateInfo updateInfo) {
				PackageInfo newInfo = HandSetInfoUtil
						.getPackageInfo(Home.this);
				// The server's versionCode arrives as a string and is parsed before it is
				// compared; a non-numeric value throws NumberFormatException. If either info is
				// missing or the server version is not newer, enterApp is called.
				if (updateInfo != null
						&& newInfo != null
						&& Integer.parseInt(updateInfo.getVersionCode()) > newInfo.versionCode) {
					if (updateInfo.isAutoUpdate()) {

					}

				} else {
					enterApp();
				}
			}

			@Override
			public void onStartDownload() {

			}

			@Override
			public void onDownloading(final int progress) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {


					}
				});
			}

			@Override
			public void onFinshDownload() {

				if (!isFinishing()) {

				}
			}

			@Override
			public void onCancelUpdate(boolean isAuto) {
				// A cancel flagged true closes this activity; otherwise startup continues through
				// enterApp.
				if (isAuto) {
					finish();
				} else {
					enterApp();
				}
			}
		});

	}

	private void enterApp() {


	}

}
