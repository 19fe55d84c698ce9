package com.ixravel;

import static com.ixravel.stub.Launcher.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixravel.stub.BookServer;
import com.ixravel.stub.Launcher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Base of the tests: the stub server, the books on storage, the started app, taps on its lists. */
public abstract class Shelf {
	protected BookServer server = new BookServer(BookServer.DATA);

	@Before
	public void startServer() throws Exception {
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Serves only the apk and, unless body is null, body at path. */
	void serve(String path, String body) throws Exception {
		server.stop();
		File root = Files.createTempDirectory("server").toFile();
		Files.copy(new File(BookServer.DATA, "xhb.apk").toPath(), new File(root, "xhb.apk").toPath());
		if (body != null) {
			new File(root, path).getParentFile().mkdirs();
			Files.write(new File(root, path).toPath(), body.getBytes("UTF-8"));
		}
		server = new BookServer(root);
		server.start();
	}

	/** The app's book folder on this test's storage. */
	static File xhb(String name) {
		return new File(Environment.getExternalStorageDirectory(), "xhb/" + name);
	}

	/** Puts the stub server's book folder on storage, as a finished download leaves it. */
	static File install(String bookid) throws Exception {
		Path from = new File(BookServer.DATA, "books/" + bookid).toPath();
		Path to = xhb(bookid).toPath();
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		return to.toFile();
	}

	/** Launches the app and waits for the catalogue and the update offer. */
	static Home home() throws Exception {
		Home home = (Home) Launcher.launch();
		idleUntil(() -> Launcher.books(home).getCount() > 0
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		return home;
	}

	/** Runs the main looper for about a second, for answers that change nothing visible. */
	static void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	static ListView sections(Activity home) {
		return home.findViewById(R.id.pull_refresh_list_group);
	}

	static ListView bookList(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
	}

	/** Presses a button of the latest AlertDialog and lets its handler run. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
	}
}
