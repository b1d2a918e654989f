/*
 * Checks the app's top level: the launch with its album folder and six icon-only tabs, the help
 * screen's texts and ad slot, and the exit dialog that Back raises on every screen. Screens does
 * the launching and settling, and the helpers at the bottom press Back and join string resources
 * the way the screens show them.
 */
package net.elvorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import net.elvorix.view.actview.KatalkINstoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	@Test
	public void startMakesTheAlbumAndShowsSixIconTabsOpeningOnHelp() throws Exception {
		// Removes the album folder first so that the isDirectory check after the launch depends on
		// the launch creating it.
		Screens.storage("Profile_Album").delete();
		TabActivity main = Screens.launch();
		assertTrue(main instanceof MainActivity);
		assertTrue(Screens.storage("Profile_Album").isDirectory());
		TabHost host = main.getTabHost();
		assertEquals(0, host.getCurrentTab());
		// Each tag is paired with the activity its tab opens, in tab order; tab6 sits third, so a
		// tab's index and its tag number differ.
		String[][] tabs = { { "tab1", "net.elvorix.HelpActivity" },
				{ "tab2", "net.elvorix.view.actview.KatalkActivity" },
				{ "tab6", "net.elvorix.view.actview.KatalkStoryActivity" },
				{ "tab3", "net.elvorix.view.actview.TictocActivity" },
				{ "tab4", "net.elvorix.view.actview.MypeopleActivity" },
				{ "tab5", "net.elvorix.view.actview.LineActivity" } };
		for (int i = 0; i < tabs.length; i++) {
			host.setCurrentTab(i);
			assertEquals(tabs[i][0], host.getCurrentTabTag());
			TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
			assertEquals(tabs[i][1], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			// An empty label together with a non-null icon means every tab is shown by its icon
			// alone.
			assertEquals("", shadowOf(spec).getIndicatorLabel());
			assertTrue(shadowOf(spec).getIndicatorIcon() != null);
		}
	}

	@Test
	public void helpShowsVersionTextsAndTheAdPlace() throws Exception {
		Activity help = Screens.tab("tab1");
		// The help screen is expected to print the installed package's versionName, read here in
		// the same way.
		String version = help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName;
		assertEquals("Version : " + version, text(help, R.id.helpVer));
		// lines joins the resources with newlines, so each text view must hold its three strings
		// on separate lines.
		assertEquals(lines(help, R.string.help_top1, R.string.help_top2, R.string.help_top3), text(help, R.id.help_bottom));
		assertEquals(lines(help, R.string.error_body1, R.string.error_body2, R.string.error_body3), text(help, R.id.error_body));
		assertEquals(lines(help, R.string.help_body1, R.string.help_body2, R.string.help_body3), text(help, R.id.help_body));
		assertTrue(((LinearLayout) help.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void backOnEveryScreenAsksBeforeExitingAndNoKeepsItRunning() throws Exception {
		TabActivity main = Screens.launch();
		// The main screen, every tab's activity, and KatalkINstoryActivity, which has no tab and
		// is started directly from an Intent.
		Activity[] screens = { main, Screens.tab("tab1"), Screens.tab("tab2"), Screens.tab("tab6"), Screens.tab("tab3"),
				Screens.tab("tab4"), Screens.tab("tab5"), Screens.start(new Intent(main, KatalkINstoryActivity.class)) };
		for (Activity screen : screens) {
			AlertDialog dialog = pressBack(screen);
			assertEquals(screen.getString(R.string.exit_title), shadowOf(dialog).getTitle().toString());
			assertEquals(lines(screen, R.string.exit_main1, R.string.exit_main2), shadowOf(dialog).getMessage().toString());
			// Pressing No must close the dialog and leave the screen running; settle lets the work
			// posted by the click finish before the checks.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Screens.settle();
			assertFalse(dialog.isShowing());
			assertFalse(screen.isFinishing());
		}
		// Only the main screen is then answered with Yes, which must finish it and kill the
		// process.
		AlertDialog dialog = pressBack(main);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private static AlertDialog pressBack(Activity screen) throws Exception {
		// Sends both halves of a key press, down then up, and settles before the dialog is looked
		// up.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Puts a newline between the strings but none before the first: for the strings "A" and "B" it
	 * returns "A\nB".
	 */
	private static String lines(Activity screen, int... strings) {
		StringBuilder text = new StringBuilder();
		for (int string : strings) {
			text.append(text.length() > 0 ? "\n" : "").append(screen.getString(string));
		}
		return text.toString();
	}
}
