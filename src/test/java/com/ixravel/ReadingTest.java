/*
 * Exercises the click-read reader, the audio list, PlayerService, PhotoView, OfMainActivity and
 * ListDialog under Robolectric, moving time by running the main looper by hand. Readers are opened
 * by tapping a book in Home and building the activity from the intent Home started. Playback is
 * watched by matching the static player's data source against known track files. Fake progress is
 * sent as "br.pro" broadcasts after Configs.sendFlag is set, as PlayerService does. Region checks
 * read the static PhotoView.gameLayout1, and the timing assertions use the region windows of the
 * installed fixture books.
 */
package com.ixravel;

import static com.ixravel.stub.Launcher.TRACK_MS;
import static com.ixravel.stub.Launcher.idleUntil;
import static com.ixravel.stub.Launcher.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixravel.entity.SeedFlower;
import com.ixravel.moble.BaseModel;
import com.ixravel.util.Configs;
import com.ixravel.view.ListDialog;
import com.ixravel.view.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The click-read page view, the audio list and the player. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends Shelf {

	/** Opens the book at section/position of the catalogue, as a tap on it does. */
	private static <T extends android.app.Activity> ActivityController<T> open(Class<T> type,
			String bookid, int section) throws Exception {
		// Installs the book, taps it in the chosen section and builds the activity from the intent
		// Home started.
		install(bookid);
		Home home = home();
		tap(sections(home), section);
		tap(bookList(home), 1);
		ActivityController<T> reader = Robolectric.buildActivity(type,
				shadowOf(home).getNextStartedActivity()).setup();
		// Returns only once the first track plays, so every caller starts at position 0 of 1.mp3.
		idleUntil(() -> (bookid + "/1.mp3").equals(playing()));
		return reader;
	}

	/** The book/track that plays, as "cr01/1.mp3", or null. */
	private static String playing() {
		MediaPlayer player = PlayerService.mMediaPlayer;
		// Only these five tracks are recognised; any other source, or a player that is not
		// playing, gives null.
		for (String track : new String[] {"cr01/1.mp3", "cr01/2.mp3", "au01/1.mp3", "au01/2.mp3", "au01/3.mp3"}) {
			if (player != null && player.isPlaying() && shadowOf(player).getDataSource()
					.equals(DataSource.toDataSource(xhb(track).getPath()))) {
				return track;
			}
		}
		return null;
	}

	private static void idleFor(long ms) {
		// Moves the main looper's clock forward by ms and runs every post that falls due, such as
		// the service's 500 ms progress loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static SeedFlower region(int i) {
		// Regions of the current page are kept as SeedFlower models.
		return (SeedFlower) PhotoView.gameLayout1.get(i);
	}

	private static void progress(MainActivity read, Intent intent) {
		// The flag is set first, as PlayerService does; the reader clears it when it accepts an
		// update.
		Configs.sendFlag = true;
		read.sendBroadcast(intent.setAction("br.pro"));
		// The broadcast reaches the receiver only once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapAt(MainActivity read, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at x, y is enough to count as a tap here.
		read.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clickReadPlaysOutlinesTheLiveRegionTurnsPagesAndStopsOnLeaving() throws Exception {
		ActivityController<MainActivity> reader = open(MainActivity.class, "cr01", 0);
		// The first page has two regions.
		assertEquals(2, PhotoView.gameLayout1.size());
		// At 4000 ms region 1's window is open and region 0's has closed.
		idleFor(4000);
		assertFalse(region(0).isAlive());
		assertTrue(region(1).isAlive());
		Bitmap first = Configs.gameBK;
		// By 10200 ms the page has turned: there is a new bitmap with one region, for track 3.
		idleFor(5000 + 1200);
		assertNotSame(first, Configs.gameBK);
		assertEquals(1, PhotoView.gameLayout1.size());
		assertEquals(3, region(0).getTrack_id());
		// Runs to 100 ms after the first track's end, so the service has moved on to 2.mp3.
		idleFor(TRACK_MS - 10200 + 100);
		assertEquals("cr01/2.mp3", playing());
		// Leaving the reader must stop playback and empty the shared play list.
		reader.pause().stop().destroy();
		idleUntil(() -> playing() == null);
		assertTrue(Configs.mMusicList.isEmpty());
	}

	@Test
	public void aTracksEndShowsTheNextItemsFirstPageWhenTheRegionsDidNotTurnIt() throws Exception {
		open(MainActivity.class, "cr01", 0);
		// Jumping near the end skips the regions' page turn, so the page for item 2 must come from
		// the track change itself.
		PlayerService.mMediaPlayer.seekTo(TRACK_MS - 100);
		idleFor(200);
		assertEquals("cr01/2.mp3", playing());
		assertEquals(1, PhotoView.gameLayout1.size());
		assertEquals(3, region(0).getTrack_id());
	}

	@Test
	public void tapInsideARegionSeeksToItsStartAndOutsideDoesNot() throws Exception {
		MainActivity read = open(MainActivity.class, "cr01", 0).get();
		idleFor(2000);
		// (10, 10) lies outside every region, so the position stays at 2000.
		tapAt(read, 10, 10);
		assertEquals(2000, PlayerService.mMediaPlayer.getCurrentPosition());
		// (100, 150) lies in region 0; the seek lands 2500 ms before its 3000 ms start, at 500.
		tapAt(read, 100, 150);
		assertEquals(3 * 1000 - 2500, PlayerService.mMediaPlayer.getCurrentPosition());
		assertNotNull(read.findViewById(R.id.suf));
		PlayerService.mMediaPlayer.seekTo(0);
		long now = SystemClock.uptimeMillis();
		// Called directly, onTouchEvent must report the event handled and seek again from 0 to
		// 500.
		assertTrue(read.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0)));
		assertEquals(3 * 1000 - 2500, PlayerService.mMediaPlayer.getCurrentPosition());
	}

	@Test
	public void missingPageImageLeavesThePageWithoutRegions() throws Exception {
		// Without p1.png the first page has no image, and its region list must stay empty.
		new File(install("cr01"), "bookshow/p1.png").delete();
		// Configs is static, so a bitmap left by an earlier test is cleared first.
		Configs.gameBK = null;
		Home home = home();
		tap(bookList(home), 1);
		Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PhotoView.gameLayout1.isEmpty());
	}

	@Test
	public void pageViewDrawsAgainWhenItsSurfaceIsCreatedAgain() throws Exception {
		// Built directly with no attributes to test surface handling on its own.
		PhotoView view = new PhotoView(RuntimeEnvironment.getApplication(), null);
		AtomicInteger draws = new AtomicInteger();
		Configs.gameBK = null;
		// The static list is replaced so that only the counting model is drawn.
		PhotoView.gameLayout1 = new ArrayList<>();
		PhotoView.gameLayout1.add(new BaseModel() {
			public void drawSelf(Canvas canvas, Paint paint) {
				draws.incrementAndGet();
			}
		});
		// Destroying and recreating the surface must make the view draw the models again.
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		idleUntil(() -> draws.get() > 0);
		view.surfaceDestroyed(view.getHolder());
	}

	@Test
	public void standAlonePageViewScalesThePageAndRegionsToTheScreen() {
		OfMainActivity of = Robolectric.buildActivity(OfMainActivity.class).setup().get();
		// An 800 by 1200 page set before init, so the view scales from it.
		Configs.gameBK = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
		of.init();
		List<Float> lefts = new ArrayList<>();
		((ViewGroup) of.findViewById(android.R.id.content)).getChildAt(0).draw(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				lefts.add(left);
			}
		});
		// The first region's left edge must sit at 0.0554 of the screen width, within one pixel.
		assertEquals(0.0554f * of.getResources().getDisplayMetrics().widthPixels, lefts.get(0), 1);
	}

	@Test
	public void listDialogButtonsRunTheirOwnListeners() {
		List<String> clicks = new ArrayList<>();
		ListDialog dialog = new ListDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				"", "", v -> clicks.add("right"), v -> clicks.add("left"), null);
		dialog.show();
		dialog.findViewById(R.id.dialogMiddleBtn).performClick();
		dialog.findViewById(R.id.dialogLeftBtn).performClick();
		assertEquals(Arrays.asList("right", "left"), clicks);
	}

	@Test
	public void dirListsTheItemsAndAChoiceJumpsToItsPageAndTrack() throws Exception {
		MainActivity read = open(MainActivity.class, "cr01", 0).get();
		read.findViewById(R.id.dir).performClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.xlist);
		// Item rows read as the title followed by the page in brackets.
		assertTrue(rows(items.getAdapter(), items).get(1).startsWith("Unit 2 [第2页 ]"));
		// Choosing item 2 must play its track, close the dialog and show its page, whose region is
		// track 3.
		tap(items, 1);
		idleUntil(() -> "cr01/2.mp3".equals(playing()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, region(0).getTrack_id());
	}

	@Test
	public void progressWithoutANumberIsIgnoredAndTheLiveWindowStarts2500MsEarly() throws Exception {
		MainActivity read = open(MainActivity.class, "cr01", 0).get();
		// A progress with no number and one with text that is not a number are both ignored, so
		// sendFlag stays set.
		progress(read, new Intent());
		progress(read, new Intent().putExtra("pro", "abc"));
		assertTrue(Configs.sendFlag);
		// 499 is accepted and clears the flag, but it is 1 ms before region 0's window; the "next"
		// extra of 5 leaves the two-region page in place.
		progress(read, new Intent().putExtra("pro", "499").putExtra("next", 5));
		assertFalse(Configs.sendFlag);
		assertFalse(region(0).isAlive());
		// 500, which is 3000 - 2500, opens region 0's window.
		progress(read, new Intent().putExtra("pro", "500"));
		assertTrue(region(0).isAlive());
		assertEquals(2, PhotoView.gameLayout1.size());
	}

	@Test
	public void pageTurnsOnlyNearTheLastRegionsEndAndNotPastTheLastPage() throws Exception {
		MainActivity read = open(MainActivity.class, "cr01", 0).get();
		// 8799 keeps the first page; 8800 turns it after the 1000 ms idle, to the page whose only
		// region is track 3.
		progress(read, new Intent().putExtra("pro", "8799"));
		assertEquals(2, PhotoView.gameLayout1.size());
		progress(read, new Intent().putExtra("pro", "8800"));
		idleFor(1000);
		assertEquals(3, region(0).getTrack_id());
		Bitmap last = Configs.gameBK;
		// A further 8000 on the last page clears its regions but keeps its bitmap, since no page
		// follows.
		progress(read, new Intent().putExtra("pro", "8000"));
		idleFor(1000);
		assertTrue(PhotoView.gameLayout1.isEmpty());
		assertSame(last, Configs.gameBK);
	}

	@Test
	public void regionsAreScaledFromTheBitmapToTheScreen() throws Exception {
		MainActivity read = open(MainActivity.class, "cr01", 0).get();
		// The scale inputs are set directly and item 0 is reloaded, so its regions are rebuilt
		// from them.
		Configs.density = 2;
		Configs.scaleWidth = 432.5f;
		Configs.scaleHeight = 640.5f;
		read.dialog_listItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		SeedFlower first = region(0);
		assertArrayEquals(new int[] {172, 255, 1553, 767}, new int[] {first.getLocationX(),
				first.getLocationY(), first.getLocationX1(), first.getLocationY1()});
	}

	/**
	 * Binds each row afresh and returns the first one that has a non-transparent background, or
	 * -1.
	 */
	private static int highlighted(ListView list) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((ColorDrawable) row.getBackground()).getColor() != 0) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void audioListPlaysTheTappedItemFollowsTheTracksAndCloses() throws Exception {
		ActivityController<MdiaActivity> controller = open(MdiaActivity.class, "au01", 1);
		MdiaActivity audio = controller.get();
		ListView items = audio.findViewById(R.id.xlist);
		assertTrue(rows(items.getAdapter(), items).get(2).startsWith("第三课 [第9页 ]"));
		// Opening starts item 0, so row 0 is highlighted.
		assertEquals(0, highlighted(items));
		tap(items, 2);
		idleUntil(() -> "au01/3.mp3".equals(playing()));
		assertEquals(2, highlighted(items));
		tap(items, 0);
		idleUntil(() -> "au01/1.mp3".equals(playing()));
		// When the first track ends the service plays 2.mp3, and the highlight follows to row 1.
		idleFor(TRACK_MS + 100);
		assertEquals("au01/2.mp3", playing());
		assertEquals(1, highlighted(items));
		// A completion broadcast naming index 7 must not move the highlight off row 1.
		audio.sendBroadcast(new Intent("br.onCompletion").putExtra("pro", 7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, highlighted(items));
		Toolbar toolbar = audio.findViewById(R.id.toolbar);
		// Clicks each ImageButton in the toolbar, and the activity must then be finishing.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(audio.isFinishing());
		// Destroying the audio list must stop playback.
		controller.pause().stop().destroy();
		idleUntil(() -> playing() == null);
	}
}
