package net.elvorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.elvorix.data.MyFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app under Robolectric the way a phone would: its launcher, its tabs, its storage. */
public final class Screens {
	private Screens() {
	}

	/** Robolectric has no media provider; this one stands in for the phone's, noting each scan. */
	public static class MediaHost extends ContentProvider {
		public static final Set<String> scanned = ConcurrentHashMap.newKeySet();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as a phone's launcher does. */
	public static TabActivity launch() throws Exception {
		MediaHost.scanned.clear();
		Robolectric.setupContentProvider(MediaHost.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(context, launcher.activityInfo.name);
		return (TabActivity) start(main);
	}

	/** The content Intent of the tab with this tag, which Robolectric's TabHost records but does not start. */
	public static Intent tabIntent(TabActivity main, String tag) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
		return shadowOf(spec).getContentAsIntent();
	}

	public static Activity tab(String tag) throws Exception {
		return start(tabIntent(launch(), tag));
	}

	/** Starts the Intent's activity and lets its loading finish. */
	public static Activity start(Intent intent) throws Exception {
		Activity activity = create(intent);
		settle();
		return activity;
	}

	/** Starts the Intent's activity, its loading maybe still running. */
	@SuppressWarnings("unchecked")
	public static Activity create(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main thread until no progress dialog is left showing. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				busy |= dialog instanceof ProgressDialog && dialog.isShowing();
			}
			if (!busy) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("a progress dialog is still showing");
	}

	/** Writes a PNG of that size at the path below external storage, modified minutesAgo ago. */
	public static File picture(String path, int width, int height, int minutesAgo) throws Exception {
		File file = storage(path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(minutesAgo * 40 % 256, 90, 160));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
		return file;
	}

	/** The names the screen's list shows, top first. */
	public static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((MyFile) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
