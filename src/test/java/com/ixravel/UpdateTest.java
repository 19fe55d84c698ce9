/*
 * Exercises the app's update check and navigation drawer under Robolectric, against the stub
 * server that Shelf starts before each test from the default data folder. Some tests call serve to
 * swap in a server holding only the apk and a chosen version answer at userAction!version_Ad. They
 * then launch the app and run the main looper with idleUntil or settle before checking dialogs,
 * started intents and whether home is finishing. One test drives UpdateHelper directly and records
 * its listener callbacks in order.
 */
package com.ixravel;

import static com.ixravel.stub.Launcher.books;
import static com.ixravel.stub.Launcher.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdevia.update.UpdateHelper;
import com.ixdevia.update.listener.OnUpdateListener;
import com.ixdevia.update.pojo.UpdateInfo;
import com.ixravel.stub.BookServer;
import com.ixravel.stub.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The update check and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends Shelf {
	private static final File APK = new File(BookServer.DATA, "xhb.apk");

	/**
	 * Builds the JSON version answer with versionCode as a quoted string; answer(2, true) gives
	 * versionCode "2" and isAutoUpdate true. Here an answer of 2 brings an offer and an answer of
	 * 1 brings none. The apkUrl reaches the stub server through the proxy as /xhb.apk.
	 */
	private static String answer(int versionCode, boolean isAutoUpdate) {
		return "{\"versionCode\":\"" + versionCode + "\",\"versionName\":\"9.9\","
				+ "\"apkUrl\":\"http://learn.example/xhb.apk\",\"isAutoUpdate\":" + isAutoUpdate + "}";
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		Home home = home();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(AlertDialog.BUTTON_POSITIVE);
		// The download runs before the installer intent is started, so the test waits for it
		// instead of reading it at once.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal bytes show that the whole served apk was written to the file handed to the
		// installer.
		assertArrayEquals(Files.readAllBytes(APK.toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void cancellingTheOfferClosesHomeOnlyForAForcedUpdate() throws Exception {
		for (boolean forced : new boolean[] {false, true}) {
			// serve stops the current server and starts a new one on a fresh port, which also
			// updates the proxy properties.
			serve("userAction!version_Ad", answer(2, forced));
			// Without the reset, the first pass's dialog would satisfy the wait below at once.
			ShadowAlertDialog.reset();
			Activity home = Launcher.launch();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			press(AlertDialog.BUTTON_NEGATIVE);
			assertEquals(forced, home.isFinishing());
		}
	}

	@Test
	public void sameVersionFailedOrMalformedAnswerOffersNothing() throws Exception {
		// A null body leaves the path missing on the server, so the check gets a 404.
		for (String version : new String[] {answer(1, true), "<html>not json", null}) {
			serve("userAction!version_Ad", version);
			Activity home = Launcher.launch();
			// No visible change is expected here, so the test runs the looper for about a second
			// instead of waiting for a condition.
			settle();
			// The answer is the assertion message, so a failure names the case.
			assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
			assertFalse(home.isFinishing());
		}
	}

	@Test
	public void builderCanHintAndUpdateAtOnceWithoutInstalling() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<>();
		// This goes through the default server, whose answer carries version 2, as "finish 2"
		// below expects.
		new UpdateHelper.Builder(activity).checkUrl("http://learn.example/userAction!version_Ad")
				.isAutoInstall(false).isHintNewVersion(true).isAutoUpdate(true).build()
				.check(new OnUpdateListener() {
					public void onStartCheck() {
						calls.add("check");
					}

					public void onFinishCheck(UpdateInfo info) {
						calls.add("finish " + info.getVersionCode());
					}

					public void onStartDownload() {
						calls.add("download");
					}

					// Progress is not recorded, so the expected list does not depend on how many
					// updates arrive.
					public void onDownloading(int progress) {
					}

					public void onFinshDownload() {
						calls.add("done");
					}

					public void onCancelUpdate(boolean lastEscape) {
						calls.add("cancel");
					}
				});
		idleUntil(() -> calls.contains("done"));
		assertEquals(Arrays.asList("check", "finish 2", "download", "done"), calls);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("新版本"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// isAutoInstall(false) means no installer intent is started after the download.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void apkHandedToTheInstallerIsKeptForIt() throws Exception {
		Home home = (Home) Launcher.launch();
		File apk = new File(Files.createTempDirectory("apk").toFile(), "xhb.apk");
		Files.copy(APK.toPath(), apk.toPath());
		// The trailing slash matters: the assertion below expects Apk() to hand over pathApk
		// followed by xhb.apk.
		home.pathApk = apk.getParent() + "/";
		home.Apk();
		assertEquals(apk.getPath(), shadowOf(home).getNextStartedActivity().getData().getPath());
		assertTrue(apk.exists());
	}

	@Test
	public void drawerShowsTheBooksOpensPagesAndShares() throws Exception {
		Home home = home();
		NavigationView drawer = home.findViewById(R.id.nav_view);
		int[] pages = {R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_manage, R.id.nav_send};
		String[] urls = {"http://learn.example/", "http://learn.example/hanseach.html",
				"http://learn.example/userAction!find_topic", "http://learn.example/HsManage/hs/feedback.html"};
		for (int i = 0; i < pages.length; i++) {
			drawer.getMenu().performIdentifierAction(pages[i], 0);
			// Robolectric only records the started intent, so the test builds WebActivity from it
			// by hand.
			Activity page = Robolectric.buildActivity(WebActivity.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
		}
		drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("邀请朋友"));
		drawer.getMenu().performIdentifierAction(R.id.nav_camara, 0);
		// The looper must run before the book count changes.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, books(home).getCount());
	}
}
