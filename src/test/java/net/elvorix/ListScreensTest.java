/*
 * Checks the six picture-list screens against files written into the emulated external storage:
 * which names each screen lists and in what order, the row layout, select-all, copying into
 * Profile_Album, deleting, the empty-folder and missing-folder messages, closing a screen while it
 * works, and the full-size popup. The SCREENS table drives loops that run one behaviour over every
 * screen. openWithTwo seeds two pictures so that copy and delete have a known target, and press,
 * assertEachSays and assertRows wrap a click plus settle, a toast check, and the listed names.
 */
package net.elvorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.elvorix.view.actview.KatalkINstoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListScreensTest {
	/** Each list screen: its tab (KatalkINstory has none), folder, a name it lists, that name's prefix and copy. */
	private static final String[][] SCREENS = {
			{ "tab2", "Android/data/com.kakao.talk/cache/", "pic", "k_", "k_pic2.png" },
			{ "tab6", "Android/data/com.kakao.story/cache/uil-images/", "pic", "ks_", "ks_pic2.png" },
			{ "", "Android/data/com.kakao.talk/cache/default/", "pic", "k.s_", "k.s_pic2.jpg" },
			{ "tab3", "tictocplus/.profile/", "O_pic", "", "O_pic2.png" },
			{ "tab4", "mypeople/.profile/", "fullsize_pic", "", "fullsize_pic2.png" },
			{ "tab5", "Android/data/jp.naver.line.android/storage/p/", "0123456789abcdefghijk", "", "0123456789.png" } };

	/**
	 * The application context, used to read string resources and to query the package manager.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A tabbed screen is started from its tab's recorded Intent; the untabbed one is built by
	 * class name and must first resolve through the manifest.
	 */
	private Intent intent(int screen) throws Exception {
		if (!SCREENS[screen][0].isEmpty()) {
			return Screens.tabIntent(Screens.launch(), SCREENS[screen][0]);
		}
		Intent intent = new Intent().setClassName(context, KatalkINstoryActivity.class.getName());
		assertNotNull("registered in the manifest", context.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	private Activity open(int screen) throws Exception {
		return Screens.start(intent(screen));
	}

	/** Two listable pictures on that screen, the second newer; returns the screen opened on them. */
	private Activity openWithTwo(int screen) throws Exception {
		// Writes the picture ending in 1 two minutes old and the one ending in 2 one minute old;
		// rows list the newest first, so the 2 picture is row 0, which the copy and delete tests
		// check.
		Screens.picture(SCREENS[screen][1] + SCREENS[screen][2] + "1", 200, 200, 2);
		Screens.picture(SCREENS[screen][1] + SCREENS[screen][2] + "2", 200, 200, 1);
		return open(screen);
	}

	private static void press(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		Screens.settle();
	}

	private String toast(int string) {
		return context.getString(string);
	}

	/** Each of these buttons, pressed on that screen, toasts that string. */
	private void assertEachSays(int screen, Activity activity, int string, int... buttons) throws Exception {
		for (int button : buttons) {
			ShadowToast.reset();
			press(activity, button);
			// The screen's tab tag labels a failure, and it is blank for the untabbed screen.
			assertEquals(SCREENS[screen][0], toast(string), ShadowToast.getTextOfLatestToast());
		}
	}

	private static void assertRows(Activity screen, String... names) {
		assertEquals(Arrays.asList(names), Screens.rows(screen));
	}

	@Test
	public void katalkListsCacheAndSubfoldersWithBothSidesFrom161To1999() throws Exception {
		// Sizes 161 and 1999 are kept while 160 and 2000 are dropped, so both sides must lie from
		// 161 to 1999. A folder named banner is skipped directly under cache but searched lower
		// down, and two levels of subfolders are searched.
		String cache = SCREENS[0][1];
		Screens.picture(cache + "top", 161, 1999, 3);
		Screens.picture(cache + "a/b/deep", 300, 200, 1);
		Screens.picture(cache + "banner/skipped", 300, 300, 2);
		Screens.picture(cache + "a/banner/walked", 300, 300, 2);
		Screens.picture(cache + "narrow", 160, 500, 2);
		Screens.picture(cache + "wide", 2000, 500, 2);
		Activity screen = open(0);
		// Newest first by modification time: deep (1 minute), walked (2), top (3), each shown with
		// the k_ prefix.
		assertRows(screen, "k_deep", "k_walked", "k_top");

		ListView list = screen.findViewById(R.id.lv);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("k_deep", ((TextView) row.findViewById(R.id.toptext)).getText().toString());
		// The date line is the file's modification time, formatted with the app's date_Format
		// pattern.
		String date = new SimpleDateFormat(context.getString(R.string.date_Format))
				.format(new Date(Screens.storage(cache + "a/b/deep").lastModified()));
		assertEquals(date, ((TextView) row.findViewById(R.id.bottomtext)).getText().toString());
		// The right-hand text is a tab followed by the source's width x height, here 300 x 200.
		assertEquals("\t300 x 200", ((TextView) row.findViewById(R.id.righttext)).getText().toString());
		BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable();
		// The thumbnail is 50 by 50 even though the source is 300 by 200.
		assertEquals(50, thumbnail.getBitmap().getWidth());
		assertEquals(50, thumbnail.getBitmap().getHeight());
		assertFalse(((CheckBox) row.findViewById(R.id.chk)).isChecked());
	}

	@Test
	public void katalkStoryListsUilImagesOnlyWithBothSidesOver160() throws Exception {
		String dir = SCREENS[1][1];
		// Only files directly in this folder with both sides over 160 are listed, so short
		// (300x160), sub/nested and the file one folder higher are left out.
		Screens.picture(dir + "older", 161, 161, 2);
		Screens.picture(dir + "newer", 400, 300, 1);
		Screens.picture(dir + "short", 300, 160, 1);
		Screens.picture(dir + "sub/nested", 300, 300, 1);
		Screens.picture("Android/data/com.kakao.story/cache/elsewhere", 300, 300, 1);
		assertRows(open(1), "ks_newer", "ks_older");
	}

	@Test
	public void katalkInStoryListsDefaultAndOneSubfolderLevelWiderThan160() throws Exception {
		String dir = SCREENS[2][1];
		// Width decides here: flat at 161x20 is listed while narrow at 160x500 is not; sub/inner
		// one level down is listed, but sub/deeper is not searched.
		Screens.picture(dir + "flat", 161, 20, 5);
		Screens.picture(dir + "narrow", 160, 500, 1);
		Screens.picture(dir + "sub/inner", 300, 300, 1);
		Screens.picture(dir + "sub/deeper/skipped", 300, 300, 1);
		assertRows(open(2), "k.s_inner", "k.s_flat");
	}

	@Test
	public void tictocListsProfileAndOneSubfolderLevelNamedOUnderscore() throws Exception {
		String dir = SCREENS[3][1];
		// Names must start with O_ in either case, and a bare O or o is rejected; the rows show
		// the file's own name with no prefix.
		Screens.picture(dir + "O_top", 100, 100, 3);
		Screens.picture(dir + "sub/o_lower", 100, 100, 1);
		Screens.picture(dir + "X_other", 100, 100, 1);
		Screens.picture(dir + "sub/deeper/O_skipped", 100, 100, 1);
		Screens.picture(dir + "O", 100, 100, 1);
		Screens.picture(dir + "sub/o", 100, 100, 1);
		assertRows(open(3), "o_lower", "O_top");
	}

	@Test
	public void mypeopleListsProfileFilesNamedFullsize() throws Exception {
		String dir = SCREENS[4][1];
		Screens.picture(dir + "fullsize_a", 100, 100, 2);
		// fullsize matches in any case, and thumb_c is dropped.
		Screens.picture(dir + "FULLSIZE_b", 100, 100, 1);
		Screens.picture(dir + "thumb_c", 100, 100, 1);
		assertRows(open(4), "FULLSIZE_b", "fullsize_a");
	}

	@Test
	public void lineListsEveryFileButThumbs() throws Exception {
		String dir = SCREENS[5][1];
		// Every file is listed, even one that is not a picture, except the name ending in .thumb;
		// not_a_picture is written last with no age set, so it comes first.
		Screens.picture(dir + "profile_one", 100, 100, 2);
		Screens.picture(dir + "profile_one.thumb", 100, 100, 1);
		Files.write(Screens.storage(dir + "not_a_picture").toPath(), new byte[] { 1, 2, 3 });
		Screens.picture(dir + "abc", 100, 100, 3);
		assertRows(open(5), "not_a_picture", "profile_one", "abc");
	}

	@Test
	public void selectAllChecksEveryRowAndPressedAgainUnchecksThem() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity screen = openWithTwo(i);
			ListView list = screen.findViewById(R.id.lv);
			Button selectAll = screen.findViewById(R.id.btnAMove);
			// Select-all checks both rows, toasts the count followed by the how_mamy_select text,
			// and relabels itself all_deselect.
			press(screen, R.id.btnAMove);
			assertEquals(SCREENS[i][0], 2, list.getCheckedItemCount());
			assertEquals("2" + toast(R.string.how_mamy_select), ShadowToast.getTextOfLatestToast());
			assertEquals(toast(R.string.all_deselect), selectAll.getText().toString());
			// Leaving the tab and coming back keeps the selection, so the next press deselects.
			getInstrumentation().callActivityOnPause(screen);
			getInstrumentation().callActivityOnResume(screen);
			press(screen, R.id.btnAMove);
			assertEquals(0, list.getCheckedItemCount());
			assertEquals("2" + toast(R.string.how_mamy_deselect), ShadowToast.getTextOfLatestToast());
			assertEquals(toast(R.string.all_select), selectAll.getText().toString());

			// A row click toggles that row's check on, and a second click toggles it off.
			shadowOf(list).performItemClick(1);
			Screens.settle();
			assertTrue(list.isItemChecked(1));
			shadowOf(list).performItemClick(1);
			assertFalse(list.isItemChecked(1));

			// A copy clears the checks, so select-all then selects them all again.
			press(screen, R.id.btnAMove);
			press(screen, R.id.btnMove);
			press(screen, R.id.btnAMove);
			assertEquals("2" + toast(R.string.how_mamy_select), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void copyWritesCheckedPicturesToTheAlbumAndScansThem() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity screen = openWithTwo(i);
			ListView list = screen.findViewById(R.id.lv);
			shadowOf(list).performItemClick(0);
			press(screen, R.id.btnMove);
			// The expected copy name comes from the last SCREENS column: the screen's prefix plus
			// the picture's name and an extension, and for the last row the name cut to its first
			// ten characters, 0123456789.png.
			File copy = Screens.storage("Profile_Album/" + SCREENS[i][4]);
			assertArrayEquals(SCREENS[i][4], Files.readAllBytes(Screens.storage(SCREENS[i][1] + SCREENS[i][2] + "2").toPath()),
					Files.readAllBytes(copy.toPath()));
			// A single file in the album shows that only the checked row was copied.
			assertEquals(1, Screens.storage("Profile_Album").list().length);
			assertEquals("1" + toast(R.string.how_mamy_copy), ShadowToast.getTextOfLatestToast());
			assertEquals(0, list.getCheckedItemCount());
			// The media scan can finish off the main thread, so this polls up to 200 times at 10
			// ms, about two seconds, for MediaHost to record the copy's path.
			for (int wait = 0; wait < 200 && !Screens.MediaHost.scanned.contains(copy.getAbsolutePath()); wait++) {
				Thread.sleep(10);
			}
			assertTrue(Screens.MediaHost.scanned.contains(copy.getAbsolutePath()));
			// Deleting the copy keeps the one-file count true on the next screen's pass.
			copy.delete();
		}
	}

	@Test
	public void deleteRemovesCheckedPicturesAndListsTheRest() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity screen = openWithTwo(i);
			shadowOf((ListView) screen.findViewById(R.id.lv)).performItemClick(0);
			press(screen, R.id.btnDelete);
			assertFalse(Screens.storage(SCREENS[i][1] + SCREENS[i][2] + "2").exists());
			assertEquals("1" + toast(R.string.how_mamy_delete), ShadowToast.getTextOfLatestToast());
			// After row 0, the 2 picture, is deleted, the list reloads with only the 1 picture,
			// shown under the screen's prefix.
			assertRows(screen, SCREENS[i][3] + SCREENS[i][2] + "1");
		}
	}

	@Test
	public void withoutTheMessengerFolderEachScreenSaysSoAndListsNothing() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			// With no folder written in this test, opening the screen must toast no_messenger,
			// list nothing, and give the same toast for every button.
			ShadowToast.reset();
			Activity screen = open(i);
			assertEquals(SCREENS[i][0], toast(R.string.no_messenger), ShadowToast.getTextOfLatestToast());
			assertRows(screen);
			assertEachSays(i, screen, R.string.no_messenger, R.id.btnAMove, R.id.btnMove, R.id.btnDelete);
		}
	}

	@Test
	public void aScreenClosedWhileItsCopyOrListingRunsLetsThemEndWithoutACrash() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity screen = openWithTwo(i);
			shadowOf((ListView) screen.findViewById(R.id.lv)).performItemClick(0);
			Screens.settle();
			screen.findViewById(R.id.btnMove).performClick();
			// handler_copy is read by reflection to wait up to five seconds, until the copy's
			// background work has posted message 0 to it, so the destroy below comes while that
			// message is still pending.
			Field field = screen.getClass().getDeclaredField("handler_copy");
			field.setAccessible(true);
			for (int wait = 0; wait < 500 && !((Handler) field.get(screen)).hasMessages(0); wait++) {
				Thread.sleep(10);
			}
			getInstrumentation().callActivityOnDestroy(screen);
			ShadowDialog.reset(); // a phone's closed screen takes its dialogs with its window
			// Draining the main looper delivers the pending message to the destroyed screen; the
			// test requires that this does not throw and that the copy still exists.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(SCREENS[i][0], Screens.storage("Profile_Album/" + SCREENS[i][4]).exists());

			// The listing's background work runs only once its screen is closed.
			List<Runnable> listings = new ArrayList<Runnable>();
			// overrideExecutor collects each task's runnable into listings instead of running it,
			// so the screen can be destroyed before its background part starts.
			ShadowPausedAsyncTask.overrideExecutor(listings::add);
			screen = Screens.create(intent(i));
			getInstrumentation().callActivityOnDestroy(screen);
			ShadowDialog.reset();
			listings.forEach(Runnable::run);
			shadowOf(Looper.getMainLooper()).idle();
			// Restores the default executor so that later screens load normally.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	@Test
	public void withNothingToListTheButtonsSayNoFile() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			// Creating the empty folder moves each screen past the missing-folder case, so its
			// buttons report no_file instead.
			Screens.storage(SCREENS[i][1]).mkdirs();
			assertEachSays(i, open(i), R.string.no_file, R.id.btnAMove, R.id.btnMove, R.id.btnDelete);
		}
	}

	@Test
	public void copyOrDeleteWithNothingCheckedAsksToSelect() throws Exception {
		for (int i = 0; i < SCREENS.length; i++) {
			Activity screen = openWithTwo(i);
			// With rows present but none checked, copy and delete toast select_file and remove
			// nothing, leaving both rows.
			assertEachSays(i, screen, R.string.select_file, R.id.btnMove, R.id.btnDelete);
			assertEquals(2, Screens.rows(screen).size());
		}
	}

	@Test
	public void tappingAThumbnailShowsThePictureInAPopupThatATapCloses() throws Exception {
		Screens.picture(SCREENS[0][1] + "big", 1000, 1000, 1);
		Activity screen = open(0);
		ListView list = screen.findViewById(R.id.lv);
		// Clicking the first row's icon opens the popup, which is then read as the latest popup
		// window from the application's shadow.
		list.getChildAt(0).findViewById(R.id.icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView picture = (ImageView) popup.getContentView();
		int screenSide = Math.max(context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		int side = ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth();
		// Pop doubles the sample size until the longer side fits the screen, so the decoded side
		// is at most the screen's longer side but more than half of it: on an 800 pixel screen,
		// 1000 / 2 = 500, and 500 ≤ 800 while 1000 > 800.
		assertTrue(side + " fits " + screenSide, side <= screenSide && side * 2 > screenSide);
		// Tapping the picture dismisses the popup.
		picture.performClick();
		assertFalse(popup.isShowing());
	}
}
