/*
 * Lists the image files in one fixed app-data folder on external storage, newest first, in a
 * multi-choice list, and lets the user copy the checked files into a Profile_Album folder or
 * delete them. ListAsyncTask fills the shared m_items list in the background, and checkGF then
 * binds it to the ListView. Copy and delete run on plain threads that count their work in
 * checked_size and post to a Handler on the main thread, which shows the count, clears the checks
 * and rebuilds the list. The static flag holds the screen state (0 ready to select all, 1 all
 * selected, 2 no files, 4 folder missing), and every button routes on it.
 */
package net.elvorix.view.actview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import net.elvorix.R;
import net.elvorix.data.FileCopy;
import net.elvorix.data.FileListAdapter;
import net.elvorix.data.MyFile;

public class LineActivity extends Activity {
	/**
	 * Shared by the listing task, the copy and delete threads and the adapter; its indexes are the
	 * list positions that the checked SparseBooleanArray refers to.
	 */
	private ArrayList<MyFile> m_items = null;
	private FileListAdapter mAdapter = null;
	private ListView list = null;
	String SDPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	String dir = null;

	String chk_dir = SDPath + "/Android/data/";
	/**
	 * Folder whose entries getFilelist turns into rows.
	 */
	String line_dir = SDPath + "/Android/data/jp.naver.line.android/storage/p/";

	/**
	 * Written on ListAsyncTask's background thread and read by checkGF on the main thread.
	 */
	boolean chkGF;

	/**
	 * Static, so a value left by an earlier instance survives until onCreate resets it with
	 * setFlag(0).
	 */
	public static int flag = 0;

	public static void setFlag(int iFlag) {
		flag = iFlag;
	}

	private ProgressDialog loadingDialog_copy;
	private ProgressDialog loadingDialog_del;
	/**
	 * Incremented by the copy and delete worker threads, then read and reset to 0 by their
	 * handlers.
	 */
	int checked_size = 0;

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		// m_items and mAdapter stay, since a copy, delete or listing thread may still use them;
		// a null list tells their handlers that the screen is gone.
		adView = null;
		list = null;
		super.onDestroy();
	}

	/**
	 * With inJustDecodeBounds set, only the header is read and no pixels are allocated, so this
	 * stays cheap for every file in the list; any exception gives 0.
	 */
	public static int getBitmapOfWidth(String fileName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			return options.outWidth;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getBitmapOfHeight(String fileName) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			return options.outHeight;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Codes 0, 1 and 3 show nothing, 2 and 4 show their messages, and any other code (the buttons
	 * pass 5) asks the user to select a file.
	 */
	public void toastmsg(int i_flag) {
		switch (i_flag) {
		case 0:
			break;

		case 1:
			break;

		case 2:
			Toast toast2 = Toast.makeText(getBaseContext(), getResources()
					.getString(R.string.no_file), Toast.LENGTH_SHORT);
			toast2.show();
			break;
		case 3:
			break;
		case 4:
			Toast toast4 = Toast.makeText(getBaseContext(), getResources()
					.getString(R.string.no_messenger), Toast.LENGTH_SHORT);
			toast4.show();
			break;

		default:
			Toast toast5 = Toast.makeText(getBaseContext(), getResources()
					.getString(R.string.select_file), Toast.LENGTH_SHORT);
			toast5.show();
			break;
		}
	}

	/**
	 * Returns true only when chk_dir lists a subdirectory whose name matches the package folder
	 * ignoring case; a missing or unreadable chk_dir gives null from listFiles and so false.
	 */
	public boolean chkfolder() {
		File f = new File(chk_dir);
		File[] dirlist = f.listFiles();
		if (dirlist != null) {
			ArrayList<String> tmpList = new ArrayList<String>();
			int i;
			for (i = 0; i < dirlist.length; i++) {
				if (dirlist[i].isDirectory())
					tmpList.add(dirlist[i].getName());
			}
			for (i = 0; i < tmpList.size(); i++) {
				String temp = "jp.naver.line.android";
				if (tmpList.get(i).toString().equalsIgnoreCase(temp)) {
					return true;
				}
			}
			return false;
		} else
			return false;
	}

	/**
	 * Appends to m_items without clearing it, so callers must clear it first to avoid duplicate
	 * rows; it returns false only when the folder can't be listed, and true with nothing added
	 * when every entry is a thumbnail.
	 */
	public boolean getFilelist() {
		File f = new File(line_dir);
		File[] listFiles = f.listFiles();

		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {
				// Takes the last 6 characters of the name (a shorter name whole), so any name
				// ending in ".thumb" (in any case) is left out of the list.
				String chkStr = listFiles[i].getName().substring(
						Math.max(0, listFiles[i].getName().length() - 6));
				if (!chkStr.equalsIgnoreCase(".thumb")) {

					long fileModifyDate = listFiles[i].lastModified();
					Date date = new Date();
					date.setTime(fileModifyDate);

					// Display format comes from a string resource, so it follows the app's locale.
					SimpleDateFormat simple = new SimpleDateFormat(
							getResources().getString(R.string.date_Format));
					// The fixed yyMMddHHmmss stamp runs from the largest unit to the smallest, so
					// comparing stamps as strings orders rows by time; myComparator relies on
					// this.
					SimpleDateFormat simple2 = new SimpleDateFormat(
							"yyMMddHHmmss");

					// Tab-prefixed "width x height"; a file that can't be decoded shows its size
					// as whatever the bounds decode left.
					String imageSize = "\t"
							+ getBitmapOfWidth(listFiles[i].getPath()) + " x "
							+ getBitmapOfHeight(listFiles[i].getPath());

					MyFile temp = new MyFile(listFiles[i].getName(),
							simple.format(date), listFiles[i].getPath(),
							imageSize);

					temp.set_Date2(simple2.format(date));

					m_items.add(temp);

				}
			}
			Collections.sort(m_items, myComparator);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on a worker thread; dir must end with a slash because the target name is appended to it
	 * directly.
	 */
	public void copyFile(SparseBooleanArray checked) {

		File path2 = new File(dir);
		if (!path2.isDirectory()) {
			path2.mkdirs();
		}

		for (int i = 0; i < m_items.size(); i++) {
			if (checked.get(i) == true) {
				String cutName = m_items.get(i).getName();
				// A 25-character name becomes its first 10 characters plus ".png"; a name of 20
				// characters or fewer is kept whole, plus ".png".
				if (cutName.length() > 20) {
					cutName = cutName.substring(0, 10);
				}
				FileCopy.copyFile(getApplicationContext(), m_items.get(i)
						.getPath(), dir + cutName + ".png");
				// Counted per checked item, whatever FileCopy returns.
				checked_size++;
			}
		}
	}

	/**
	 * The dialog is indeterminate and can't be cancelled, so the user waits until handler_copy
	 * dismisses it.
	 */
	void createThreadAndDialog_copy(final SparseBooleanArray checked) {
		loadingDialog_copy = ProgressDialog.show(this, "", getResources()
				.getString(R.string.copying), true, false);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				copyFile(checked);
				handler_copy.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Built on the main thread, so its messages run there and it can touch views that the worker
	 * thread must not.
	 */
	private Handler handler_copy = new Handler() {
		public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone, and its window and dialog with it
				return;
			}
			Toast toast = Toast.makeText(
					getBaseContext(),
					checked_size
							+ getResources().getString(R.string.how_mamy_copy),
					Toast.LENGTH_SHORT);
			toast.show();
			checked_size = 0;
			list.clearChoices();
			checkGF();
			loadingDialog_copy.dismiss();
		}
	};

	// Android media scan
	private void mediaScan(String aPath) {
		// Null MIME types let the scanner infer the type from the file; the callback only logs the
		// path and the resulting content uri.
		MediaScannerConnection.scanFile(context, new String[] { aPath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
						Log.w("ProfileAlbum", "path=" + path + ", uri=" + uri);
					}
				});
	}

	/**
	 * Only successful deletes are counted, so the toast shows how many files actually went.
	 */
	public void deleteFile(SparseBooleanArray checked) {
		for (int i = 0; i < m_items.size(); i++) {
			if (checked.get(i) == true) {
				File del = new File(m_items.get(i).getPath());
				if (del.delete()) {
					checked_size++;
				}
			}
		}
	}

	void createThreadAndDialog_delete(final SparseBooleanArray checked) {

		loadingDialog_del = ProgressDialog.show(this, "", getResources()
				.getString(R.string.deleting), true, false);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				deleteFile(checked);
				handler_del.sendEmptyMessage(0);

			}
		});
		thread.start();
	}

	private Handler handler_del = new Handler() {
		public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone
				return;
			}
			Toast toast = Toast.makeText(
					getBaseContext(),
					checked_size
							+ getResources().getString(R.string.how_mamy_delete),
					Toast.LENGTH_SHORT);
			toast.show();
			checked_size = 0;

			// Only below KitKat, a media-mounted broadcast for the storage root is sent to ask the
			// media store to rescan.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
						.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			
			list.clearChoices();
			checkGF();
			// refreshList clears the adapter and binds a new one, then ListAsyncTask rescans the
			// folder so deleted files drop out.
			refreshList(list);
			new ListAsyncTask().execute();
			loadingDialog_del.dismiss();
		}
	};

	/**
	 * chkGF holds the result of the last listing. If the listing failed or came back empty, flag
	 * becomes 2 and its "no file" message is shown, as the buttons then repeat.
	 */
	public void checkGF() {
		if (chkGF == false) {
			flag = 2;
			toastmsg(flag);
		}

		if (chkGF == true) {
			updateList(list);
			if (m_items.size() == 0) {
				flag = 2;
				toastmsg(flag);
			}
		}
	}

	/**
	 * Posts to the UI thread because it is also reached from background callers; multiple choice
	 * mode is what makes getCheckedItemPositions return the user's checks.
	 */
	public void updateList(final ListView list) {
		runOnUiThread(new Runnable() {
			public void run() {
				list.setAdapter(mAdapter);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setItemsCanFocus(false);
			}
		});
	}

	/**
	 * The new adapter wraps the same m_items list, so the next listing fills what this adapter
	 * shows.
	 */
	public void refreshList(final ListView list) {
		mAdapter.clear();
		mAdapter = new FileListAdapter(this, R.layout.row, m_items);
		updateList(list);
	}

	private Context context;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lineactivity);
		// Set before any copy can start; the trailing slash is needed by copyFile's concatenation.
		dir = SDPath + "/Profile_Album/";
		// Kept for the progress dialogs that the AsyncTask classes open.
		context = this;

		// AdMob
		adView = new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.adLayout);
		layout1.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

		list = (ListView) findViewById(R.id.lv);
		m_items = new ArrayList<MyFile>();
		mAdapter = new FileListAdapter(this, R.layout.row, m_items);

		// Clears any state left by an earlier instance, since flag is static.
		setFlag(0);

		// Load the file list only when the LINE data folder exists
		if (chkfolder() == false) {
			flag = 4;
			toastmsg(flag);
		} else {
			new ListAsyncTask().execute();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long arg3) {
				// Redraws the rows after the click so their check marks match the new choice
				// state.
				new ViewAsyncTask().execute();
			}
		});

		// "Select All" button
		final Button btnAMove = (Button) findViewById(R.id.btnAMove);
		btnAMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: with 7 rows and flag 0, all 7 get checked, the toast shows 7, flag
				// becomes 1 and the button turns into "deselect all".
				if (flag == 0) {
					for (int i = 0; i < m_items.size(); i++) {
						list.setItemChecked(i, true);
					}
					Toast toast = Toast.makeText(
							getBaseContext(),
							m_items.size()
									+ getResources().getString(
											R.string.how_mamy_select),
							Toast.LENGTH_SHORT);
					toast.show();
					flag = 1;
					btnAMove.setText(getResources().getString(
							R.string.all_deselect));
				} else if (flag == 2) {
					toastmsg(flag);
				}

				else if (flag == 4) {
					toastmsg(flag);
				} else {
					for (int i = 0; i < m_items.size(); i++) {
						list.setItemChecked(i, false);
					}
					Toast toast = Toast.makeText(
							getBaseContext(),
							m_items.size()
									+ getResources().getString(
											R.string.how_mamy_deselect),
							Toast.LENGTH_SHORT);
					toast.show();
					flag = 0;
					btnAMove.setText(getResources()
							.getString(R.string.all_select));
					updateList(list);
				}
			}
		});

		// "Save" button
		Button btnMove = (Button) findViewById(R.id.btnMove);
		btnMove.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switch (flag) {
				case 2:
					toastmsg(flag);
					break;

				case 4:
					toastmsg(flag);
					break;
				default:
					int f_check = 0;
					// Keys never checked read as false, so only positions inside m_items are
					// counted.
					SparseBooleanArray checked = list
							.getCheckedItemPositions(); // positions of the checked items

					for (int i = 0; i < m_items.size(); i++) {
						if (checked.get(i) == true) {
							f_check++;
						}
					}

					if (f_check == 0) {
						toastmsg(5);
					} else {
						// The worker thread reads this checked array while the user can no longer
						// touch the list, since the dialog blocks input.
						createThreadAndDialog_copy(checked);
						flag = 0; // the checks are cleared when the copy ends
						btnAMove.setText(getResources().getString(
								R.string.all_select));
					}
				}
			}
		});

		// "Delete" button
		Button btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switch (flag) {
				case 2:
					toastmsg(flag);
					break;
				case 4:
					toastmsg(flag);
					break;
				default:
					int f_check = 0;
					SparseBooleanArray checked = list
							.getCheckedItemPositions(); // positions of the checked items

					for (int i = 0; i < m_items.size(); i++) {
						if (checked.get(i) == true) {
							f_check++;
						}
					}
					if (f_check == 0) {
						toastmsg(5);
					} else {
						createThreadAndDialog_delete(checked);
						flag = 0;
						btnAMove.setText(getResources().getString(
								R.string.all_select));
					}
					break;
				}
			}
		});
	}

	/**
	 * Arguments are swapped, so the larger stamp, the later file, sorts first.
	 */
	private static final Comparator<MyFile> myComparator = new Comparator<MyFile>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(MyFile object1, MyFile object2) {
			return collator.compare(object2.getDate2(), object1.getDate2());
		}
	};

	/**
	 * Runs getFilelist off the main thread; checkGF and the dismiss run only after the listing has
	 * finished.
	 */
	private class ListAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "", "Waiting...",
					true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			chkGF = getFilelist();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (list == null) { // the screen is gone
				return;
			}
			// Tells the adapter that m_items grew in the background before checkGF binds it.
			mAdapter.notifyDataSetChanged();
			checkGF();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows its own dialog, deletes the checked files in the background and then notifies the
	 * adapter, without touching checked_size or the list's checks.
	 */
	private class DelAsyncTask extends
			AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing",
					"Searching...", true, false);
		}

		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			deleteFile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}

	}

	/**
	 * Does no background work; it only puts the invalidate after the current click handling.
	 */
	private class ViewAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (list != null) {
				list.invalidateViews();
			}
		}
	}

	/**
	 * Same pattern as DelAsyncTask, but copies the checked files into dir.
	 */
	private class CopyAsyncTask extends
			AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing",
					"Searching...", true, false);
		}

		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			copyFile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Ad unit id given to the AdView in onCreate.
	 */
	private String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Menu and Back are consumed here and return true; Back asks for confirmation before leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		case KeyEvent.KEYCODE_BACK: {
			String alertTitle = getResources().getString(R.string.exit_title);
			new AlertDialog.Builder(LineActivity.this)
					.setTitle(alertTitle)
					.setMessage(
							getResources().getString(R.string.exit_main1)
									+ "\n"
									+ getResources().getString(
											R.string.exit_main2))
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Moving the task back, finishing and then killing the own
									// process ends the app at once, including any worker thread
									// still running.
									moveTaskToBack(true);
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.no),
							null).show();
			break;
		}
		default: // other keys, such as volume, get the default handling
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}
}
