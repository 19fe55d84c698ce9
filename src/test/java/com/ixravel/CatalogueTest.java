/*
 * Drives the Home catalogue under Robolectric with the helpers inherited from Shelf and the
 * Launcher stub. It covers the lists at start, menu groups and their cached text in the "group"
 * preferences, the time stamps in the "app" preferences, and the 120-hour cache limit. It also
 * covers download and unzip, cleanup of small book folders and opening a reader. The last tests
 * call Tools.getNowDate_time and ZipExtractorTask directly.
 */
package com.ixravel;

import static com.ixravel.stub.Launcher.books;
import static com.ixravel.stub.Launcher.idleUntil;
import static com.ixravel.stub.Launcher.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravel.moble.Books;
import com.ixravel.stub.Launcher;
import com.ixravel.util.Tools;
import com.ixravel.util.ZipExtractorTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Start, catalogue, sections, grades, download and open. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends Shelf {
	/**
	 * The one row expected for the first section's books at start, and again whenever those books
	 * should be back.
	 */
	private static final String CR01_ROW = "英语一年级上册 | 点读课本 | 已读:12 | 点读";

	/**
	 * Formats a moment that many hours before now in the pattern Tools uses, e.g. 5.5 means
	 * 19800000 ms earlier.
	 */
	private static String hoursAgo(double hours) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				new Date(System.currentTimeMillis() - (long) (hours * 3600000)));
	}

	@Test
	public void startShowsTheFirstSectionsBooksWithIcons() throws Exception {
		Home home = home();
		assertEquals(Arrays.asList("英语", "语文"), rows(sections(home).getAdapter(), sections(home)));
		assertEquals(Arrays.asList(CR01_ROW), rows(books(home), bookList(home)));
		// The fetched group is cached as raw text under its key "1a"; "0" is the default read back
		// when nothing was stored.
		assertTrue(Tools.readPre(home, "group", "1a", "0").contains("cr01"));
		ImageView icon = books(home).getView(0, null, bookList(home)).findViewById(R.id.user_icon);
		// The icon is only checked through idleUntil, not asserted at once.
		idleUntil(() -> icon.getDrawable() != null);
	}

	@Test
	public void firstStartStoresTheTimeAndLaterStartsShowHours() throws Exception {
		Home first = home();
		assertNotEquals("0", Tools.readPre(first, "app", "persontime", "0"));
		// Backdating the stored start time by 5.5 hours makes the next start's header say 5, the
		// whole hours in 5.5.
		Tools.writePre(first, "app", "persontime", hoursAgo(5.5));
		TextView header = home().findViewById(R.id.textView);
		assertTrue(header.getText().toString(), header.getText().toString().contains("小伙伴 5 小时"));
	}

	@Test
	public void tapOnASectionShowsItsBooks() throws Exception {
		Home home = home();
		tap(sections(home), 1);
		assertEquals(Arrays.asList("语文一年级上册 | 课文朗读 | 已读:7"), rows(books(home), bookList(home)));
	}

	@Test
	public void menuItemLoadsItsGroupAndTheNextStartReopensIt() throws Exception {
		Home home = home();
		// Menu item a2 loads group 1b and stores it under group_type.
		shadowOf(home).clickMenuItem(R.id.a2);
		idleUntil(() -> rows(books(home), bookList(home)).get(0).startsWith("语文一年级下册"));
		assertEquals("1b", Tools.readPre(home, "app", "group_type", ""));
		Home next = home();
		// The next start opens 1b again, whose sections come in the other order.
		assertEquals(Arrays.asList("语文", "英语"), rows(sections(next).getAdapter(), sections(next)));
	}

	@Test
	public void groupTheServerLacksLeavesTheListsAndCachesNothing() throws Exception {
		Home home = home();
		// After menu item c1 the lists still show the first book's row, and nothing is cached
		// under 2a.
		shadowOf(home).clickMenuItem(R.id.c1);
		settle();
		assertEquals(Arrays.asList(CR01_ROW), rows(books(home), bookList(home)));
		assertEquals("0", Tools.readPre(home, "group", "2a", "0"));
	}

	@Test
	public void bodyWithoutSectionsIsNotCachedAndTheNextStartFetchesAgain() throws Exception {
		// An answer with an empty sections array must not be stored, so the key keeps its default
		// "0".
		serve("groups/1a.json", "{\"sections\":[]}");
		Activity home = Launcher.launch();
		settle();
		assertEquals("0", Tools.readPre(home, "group", "1a", "0"));
		// The second launch has no assertion; it only must not fail.
		Launcher.launch();
	}

	@Test
	public void sectionWithTwoItemsShowsTheBooksOfBoth() throws Exception {
		Home home = home();
		// Editing the cached text merges the second section's item into the first section, so that
		// section holds two items; the search text must match the cached text exactly.
		Tools.writePre(home, "group", "1a", Tools.readPre(home, "group", "1a", "0")
				.replace("}]}]},\n {\"sectionname\":\"语文\",\"section\":[{\"item\":[", "}]},{\"item\":["));
		Home joined = home();
		assertEquals(Arrays.asList(CR01_ROW, "语文一年级上册 | 课文朗读 | 已读:7"), rows(books(joined), bookList(joined)));
	}

	@Test
	public void cachedGroupIsUsedUntil120HoursThenFetchedAgain() throws Exception {
		Home home = home();
		// The renamed copy tells whether a start used the cache or fetched again.
		String other = Tools.readPre(home, "group", "1a", "0").replace("一年级上册", "旧");
		Tools.writePre(home, "group", "1a", other);
		// 119.5 hours is under the limit, so the renamed copy is shown.
		Tools.writePre(home, "app", "Uitime", hoursAgo(119.5));
		Home cached = home();
		assertTrue(rows(books(cached), bookList(cached)).get(0).startsWith("英语旧"));
		// 121 hours is over it, so the next start fetches, brings back the served row and stamps
		// Uitime anew, which reads as 0 hours.
		Tools.writePre(home, "app", "Uitime", hoursAgo(121));
		Home fetched = home();
		idleUntil(() -> rows(books(fetched), bookList(fetched)).get(0).equals(CR01_ROW));
		assertTrue(Tools.getNowDate_time(Tools.readPre(home, "app", "Uitime", "")) == 0);
	}

	@Test
	public void tapOnABookNotOnStorageAsksThenDownloadsAndUnzips() throws Exception {
		Home home = home();
		File book = xhb("cr01");
		tap(bookList(home), 1);
		// The negative button declines, so no book folder appears.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(book.exists());
		tap(bookList(home), 1);
		press(AlertDialog.BUTTON_POSITIVE);
		// Waits until a page image has been unpacked and a track has content.
		idleUntil(() -> new File(book, "bookshow/p2.png").exists() && new File(book, "2.mp3").length() > 0);
		assertTrue(new File(book, "cr01.zip").length() > 0);
		assertEquals(7, book.list().length);
	}

	@Test
	public void startDeletesTheZipOfFoldersWithFewerThanTenEntries() throws Exception {
		// s1 holds only its zip, while f1 holds nine mp3 files plus its zip, ten entries, so only
		// s1's zip is deleted at start.
		File small = xhb("s1"), full = xhb("f1");
		small.mkdirs();
		full.mkdirs();
		for (int i = 0; i < 9; i++) {
			new File(full, i + ".mp3").createNewFile();
		}
		new File(small, "s1.zip").createNewFile();
		new File(full, "f1.zip").createNewFile();
		Launcher.launch();
		assertFalse(new File(small, "s1.zip").exists());
		assertTrue(new File(full, "f1.zip").exists());
	}

	@Test
	public void tapOnADownloadedBookOpensItsReader() throws Exception {
		// With both books on storage, the first section opens the reader and the second opens the
		// audio list.
		install("cr01");
		install("au01");
		Home home = home();
		tap(bookList(home), 1);
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), read.getComponent().getClassName());
		// The tapped book travels as the Serializable extra "book".
		assertEquals("cr01", ((Books) read.getSerializableExtra("book")).getBookid());
		tap(sections(home), 1);
		tap(bookList(home), 1);
		assertEquals(MdiaActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void folderWithFiveEntriesStillOffersTheDownload() throws Exception {
		File book = install("cr01");
		// Removing icon.png leaves five entries, and the tap must then offer the download instead
		// of opening a reader.
		new File(book, "icon.png").delete();
		Home home = home();
		// Whatever dialog is latest before the tap, so a new one after it can be told apart.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		tap(bookList(home), 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNotSame(update, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getNowDateTimeCountsWholeHours() {
		// 3.9 hours truncates to 3, and text that does not parse gives 0.
		assertEquals(3, Tools.getNowDate_time(hoursAgo(3.9)));
		assertEquals(0, Tools.getNowDate_time("not a date"));
	}

	@Test
	public void zipWithFoldersIsExtractedAndReplacesOnlyWithReplaceAll() throws Exception {
		File dir = Files.createTempDirectory("zip").toFile(), zip = new File(dir, "b.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// A folder, a file inside it and a top-level file; each file holds the three bytes
			// "new".
			for (String name : new String[] {"a/", "a/b.txt", "c.txt"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.endsWith("/") ? new byte[0] : "new".getBytes());
			}
		}
		File c = new File(dir, "c.txt");
		// c.txt exists beforehand with "old" so the effect of replaceAll can be seen.
		Files.write(c.toPath(), "old".getBytes());
		Home home = home();
		new ZipExtractorTask(zip.getPath(), dir.getPath(), home, false).execute();
		idleUntil(() -> new File(dir, "a/b.txt").length() == 3);
		// Without replaceAll the existing c.txt is kept while a/b.txt is still written.
		assertEquals("old", new String(Files.readAllBytes(c.toPath())));
		new ZipExtractorTask(zip.getPath(), dir.getPath(), home, true).execute();
		// readQuietly is used because the polled lambda cannot throw a checked exception.
		idleUntil(() -> new String(readQuietly(c)).equals("new"));
	}

	/**
	 * A failed read gives an empty array, so the polled condition is false instead of throwing.
	 */
	private static byte[] readQuietly(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
