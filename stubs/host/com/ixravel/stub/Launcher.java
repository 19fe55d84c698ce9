package com.ixravel.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixravel.PlayerService;
import com.ixravel.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's host here, in place of a device: starts the stub server, then launches the app as a
 * tap on the launcher would (Robolectric), and prints what the screen shows once the catalogue
 * has loaded. Tracks play as the host's media player would report them: TRACK_MS long each.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static final int TRACK_MS = 12000;
	private static Application playerApp;
	private static ServiceController<PlayerService> player;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		new BookServer(BookServer.DATA).start();
		Activity home = launch();
		idleUntil(() -> books(home).getCount() > 0);
		System.out.println(screen(home));
	}

	/** Launches the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper and the started services, as the device would, until condition holds (at most 20 s). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Hands each startService intent of the app to its PlayerService, created on first use. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (playerApp != app) {
				player = Robolectric.buildService(PlayerService.class, intent).create();
				playerApp = app;
			}
			player.withIntent(intent).startCommand(0, 0);
		}
	}

	/** The book list of the catalogue, without the pull-to-refresh header row. */
	public static Adapter books(Activity home) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The texts of each row of adapter. */
	public static List<String> rows(Adapter adapter, ViewGroup parent) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(text(adapter.getView(i, null, parent)));
		}
		return rows;
	}

	/** The texts of view and its children, joined by " | ". */
	public static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> parts = new ArrayList<>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = text(((ViewGroup) view).getChildAt(i));
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		return String.join(" | ", parts);
	}

	static String screen(Activity home) {
		ListView sections = home.findViewById(R.id.pull_refresh_list_group);
		StringBuilder out = new StringBuilder();
		out.append("drawer header: ").append(text(home.findViewById(R.id.textView))).append('\n');
		out.append("sections: ").append(rows(sections.getAdapter(), sections)).append('\n');
		out.append("books:\n");
		for (String row : rows(books(home), sections)) {
			out.append("  ").append(row).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: ").append(text(dialog.getWindow().getDecorView())).append('\n');
		}
		return out.toString();
	}
}
