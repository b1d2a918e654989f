/*
 * After the storage is seeded, each tab is selected by index, its content activity is started and
 * drawn, and the run prints, for each tab, the PNG path, the listed rows, the latest toast and the
 * visible texts, so a single console log shows what every screen holds.
 */
package net.elvorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric (README): launches the manifest's launcher activity, starts
 * each tab's content Intent as its own activity, as the TabHost would, and saves each screen as a
 * PNG under target/screens. -Dsdcard=DIR first copies DIR into the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String sdcard = System.getProperty("sdcard");
		if (sdcard != null) {
			Path from = new File(sdcard).toPath();
			Path to = Screens.storage("").toPath();
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path path : (Iterable<Path>) paths::iterator) {
					// Relativizing against the source root and resolving the result as a string
					// maps each walked path to the same place under storage; the root itself maps
					// to the storage folder.
					Path target = to.resolve(from.relativize(path).toString());
					if (Files.isDirectory(path)) {
						Files.createDirectories(target);
					} else {
						// Copies overwrite existing files and keep their timestamps, so lists
						// sorted by modification time show the copied files' own order.
						Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					}
				}
			}
		}
		TabActivity main = Screens.launch();
		TabHost host = main.getTabHost();
		File dir = new File("target/screens");
		dir.mkdirs();
		// The tags run from tab1 to tab6, though not in tab order.
		for (int i = 0; shadowOf(host).getSpecByTag("tab" + (i + 1)) != null; i++) {
			host.setCurrentTab(i);
			// Clears earlier toasts so that the printed toast belongs to this screen.
			ShadowToast.reset();
			Activity screen = Screens.start(Screens.tabIntent(main, host.getCurrentTabTag()));
			View view = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			File png = new File(dir, (i + 1) + "-" + screen.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Tab " + (i + 1) + " (" + host.getCurrentTabTag() + "): " + png.getAbsolutePath());
			System.out.println("  rows: " + Screens.rows(screen));
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			printTexts(view);
		}
	}

	private static void printTexts(View view) {
		// Prints only shown text views that hold text, and indents continuation lines to match the
		// first.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  | " + ((TextView) view).getText().toString().replace("\n", "\n  | "));
		}
		// Recurses into every child of a view group, depth first, so texts print in layout order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
