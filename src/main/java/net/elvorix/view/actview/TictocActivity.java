/*
 * Lists image files whose names start with "O_" from the tictocplus profile folder on external
 * storage, and lets the user copy the checked ones into a Profile_Album folder or delete them.
 * onCreate first looks for the tictocplus folder at the storage root. ListAsyncTask then scans on
 * a background thread into m_items, which the adapter shows newest first in a multiple-choice
 * ListView. The static flag links the three buttons: 0 and 1 track the select-all toggle, 2 means
 * nothing to show and 4 means no folder, and under 2 or 4 every button only shows a message. Copy
 * and delete run on plain threads behind a modal dialog and report back through Handlers, which
 * toast the count kept in checked_size and rebuild the list.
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
import android.widget.AbsListView;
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

public class TictocActivity extends Activity {
	/**
	 * Static, so the value outlives this activity instance within the process; onCreate resets it
	 * to 0 through setFlag.
	 */
	public static int flag = 0;

	public static void setFlag(int iFlag) {
		flag = iFlag;
	}

	/**
	 * Orders by the yyMMddHHmmss key with the arguments swapped, so the later time sorts first:
	 * "240315101500" comes before "240301090000".
	 */
	private static final Comparator<MyFile> myComparator = new Comparator<MyFile>() {
		private final Collator collator = Collator.getInstance();

		public int compare(MyFile object1, MyFile object2) {
			return collator.compare(object2.getDate2(), object1.getDate2());
		}
	};

	private ArrayList<MyFile> m_items = null;
	private FileListAdapter mAdapter = null;
	private ListView list = null;

	/**
	 * Root of external storage, read when the activity object is constructed; the other paths
	 * below are built from it.
	 */
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();

	String dir = null;
	String chk_dir = SDPath;
	String tictoc_dir = SDPath + "/tictocplus/.profile/";

	boolean chkGF; // true if the profile folder could be listed
	private ProgressDialog loadingDialog_copy, loadingDialog_del;
	/**
	 * Raised by the worker thread in copyFile or deleteFile and read and reset to 0 by the
	 * matching Handler on the main thread.
	 */
	int checked_size = 0;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The ad view is torn down before references are cleared. adView is then nulled so the
		// activity is not retained. m_items and mAdapter stay, since a copy, delete or listing
		// thread may still use them; a null list tells their handlers that the screen is gone.
		adView.destroy();
		adView = null;
		list = null;

		super.onDestroy();
	}

	/**
	 * inJustDecodeBounds makes the decoder read only the image header and allocate no pixels; if
	 * an exception is thrown the method returns 0.
	 */
	public static int getBitmapOfWidth(String fileName) {
		int outWidth = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			outWidth = options.outWidth;
		} catch (Exception ignored) {
		}
		return outWidth;
	}

	/**
	 * Reads the header a second time; each listed file is opened once for width and once for
	 * height.
	 */
	public static int getBitmapOfHeight(String fileName) {
		int outHeight = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			outHeight = options.outHeight;
		} catch (Exception ignored) {
		}
		return outHeight;
	}

	/**
	 * Flags 0, 1 and 3 stay silent, 2 and 4 explain why there is nothing to act on, and any other
	 * value, such as the 5 the buttons pass, asks the user to select a file.
	 */
	public void toastmsg(int i_flag) {
		switch (i_flag) {
		case 0:
		case 1:
			break;
		case 2:
			// No Select File.
			Toast toast2 = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
			toast2.show();
			break;
		case 4:
			// no /tictocplus folder.
			Toast toast4 = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
			toast4.show();
			break;
		case 3:
			break;
		default:
			Toast toast0 = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT);
			toast0.show();
			break;
		}
	}

	/**
	 * True only when the storage root has a direct subfolder named tictocplus in any letter case;
	 * if the root cannot be listed the result is false.
	 */
	public boolean chkfolder() {
		File f = new File(chk_dir);
		File[] dirlist = f.listFiles();
		if (dirlist != null) {
			ArrayList tmpList = new ArrayList();

			for (int i = 0; i < dirlist.length; i++) {
				if (dirlist[i].isDirectory())
					tmpList.add(dirlist[i].getName());
			}

			for (int j = 0; j < tmpList.size(); j++) {
				if (tmpList.get(j).toString()
						.equalsIgnoreCase("tictocplus"))
					return true;
			}
		}
		return false;
	}

	/**
	 * Scans the profile folder and one level of its subfolders, not deeper, appending matches to
	 * m_items without clearing it. Returns false only when the profile folder itself cannot be
	 * listed, and ListAsyncTask stores that result in chkGF. It runs on a background thread.
	 */
	public boolean getFilelist() {
		File f = new File(tictoc_dir);
		File[] listFiles = f.listFiles();
		ArrayList tmpList = new ArrayList();

		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isDirectory() == false) {
					// Math.min keeps names shorter than two characters from throwing; a file named
					// "O" gives the prefix "O" and fails the match.
					String prefix = listFiles[i].getName().substring(0, Math.min(2, listFiles[i].getName().length()));
					if (prefix.equalsIgnoreCase("O_")) {
						long fileModifyDate = listFiles[i].lastModified();
						Date date = new Date();
						date.setTime(fileModifyDate);

						// The display date uses the pattern from resources, while simple2 builds
						// the fixed-width key the comparator sorts on.
						SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
						SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmmss");

						// Gives a label such as "\t640 x 480".
						String imageSize = "\t" + getBitmapOfWidth(listFiles[i].getPath()) + " x " + getBitmapOfHeight(listFiles[i].getPath());

						MyFile temp = new MyFile(listFiles[i].getName(), simple.format(date), listFiles[i].getPath(), imageSize);
						temp.set_Date2(simple2.format(date));
						m_items.add(temp);
					}
				} else
					tmpList.add(listFiles[i].getPath());
			}

			// Subfolders were collected in the first pass and are scanned here, after all
			// top-level files.
			for (int j = 0; j < tmpList.size(); j++) {

				File[] folderList = new File(tmpList.get(j).toString()).listFiles();
				// An unreadable subfolder lists as null and is skipped.
				for (int k = 0; folderList != null && k < folderList.length; k++) {
					if (folderList[k].isDirectory() == false) {
						String prefix = folderList[k].getName().substring(0, Math.min(2, folderList[k].getName().length()));
						if (prefix.equalsIgnoreCase("O_")) {
							long fileModifyDate = folderList[k].lastModified();
							Date date = new Date();
							date.setTime(fileModifyDate);

							SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
							SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmmss");

							String imageSize = "\t" + getBitmapOfWidth(folderList[k].getPath()) + " x " + getBitmapOfHeight(folderList[k].getPath());

							MyFile temp = new MyFile(folderList[k].getName(), simple.format(date), folderList[k].getPath(), imageSize);
							temp.set_Date2(simple2.format(date));
							m_items.add(temp);
						}
					}
				}
			}

			// Sorted once, after both passes, so files from the folder and its subfolders are
			// interleaved by time.
			Collections.sort(m_items, myComparator);

			return true;
		} else
			return false;
	}

	/**
	 * Runs on the worker thread. Index i in m_items is the list row position, because the adapter
	 * is built over m_items. A file named "O_abc" is copied to SDPath +
	 * "/Profile_Album/O_abc.png", and checked_size counts every checked item handed to FileCopy.
	 */
	public void copyFile(SparseBooleanArray checked) {
		// dir is set in onCreate, before any button can start a copy.
		File path = new File(dir);
		if (path.isDirectory() == false) {
			path.mkdirs();
		}
		int i;
		for (i = 0; i < m_items.size(); i++) {
			if (checked.get(i)) {
				FileCopy.copyFile(getApplicationContext(), m_items.get(i).getPath(), dir + m_items.get(i).getName() + ".png");
				checked_size = checked_size + 1;
			}
		}
	}

	// Make thread and Progress dialog
	void createThreadAndDialog_copy(final SparseBooleanArray checked) {
		/* Progress Dialog */
		loadingDialog_copy = ProgressDialog.show(TictocActivity.this, "", getResources().getString(R.string.copying), true, false);

		// The dialog shown above is indeterminate and not cancelable, so the screen is blocked
		// until handler_copy dismisses it.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The message that follows is handled on the thread that created handler_copy, so
				// the views are touched only there.
				copyFile(checked);

				// Thread end
				handler_copy.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs it,
	 * which is the thread that builds this activity.
	 */
	private Handler handler_copy = new Handler() {
		public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone, and its window and dialog with it
				return;
			}
			// With three files copied the toast reads "3" followed by the resource text; the count
			// is then reset so the next operation starts from zero.
			Toast.makeText(getBaseContext(), checked_size + getResources().getString(R.string.how_mamy_copy), Toast.LENGTH_SHORT).show();
			checked_size = 0;

			// Initializing deselect
			list.clearChoices();
			// Check the file list.
			checkGF();
			loadingDialog_copy.dismiss();
		}
	};

	private Context context;

	/**
	 * Asks the media scanner to index one path, using the context stored in onCreate, and logs the
	 * scanned path and its content Uri.
	 */
	private void mediaScan(String aPath) {
		MediaScannerConnection.scanFile(context, new String[] { aPath }, null, new MediaScannerConnection.OnScanCompletedListener() {

			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.w("ProfileAlbum", "path=" + path + ", uri=" + uri);
			}
		});
	}

	// Delete file
	public void deleteFile(SparseBooleanArray checked) {
		int i;
		for (i = 0; i < m_items.size(); i++) {
			if (checked.get(i)) {
				// Only deletes that return true are counted, so the toast reports files actually
				// removed.
				File del = new File(m_items.get(i).getPath());
				if (del.delete()) {
					checked_size = checked_size + 1;
				}
			}
		}
	}

	// Make thread and Progress dialog
	void createThreadAndDialog_delete(final SparseBooleanArray checked) {
		/* Progress Dialog */
		loadingDialog_del = ProgressDialog.show(TictocActivity.this, "", getResources().getString(R.string.deleting), true, false);

		// Same thread and dialog pattern as the copy, ending in handler_del.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				deleteFile(checked);

				// Thread end
				handler_del.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * After a delete, besides the toast, the list is rebuilt and the folder scanned again so
	 * removed files drop out.
	 */
	private Handler handler_del = new Handler() {
		public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone
				return;
			}

			Toast.makeText(getBaseContext(), checked_size + getResources().getString(R.string.how_mamy_delete), Toast.LENGTH_SHORT).show();
			checked_size = 0;
			// 외부 메모리 갱신 관련 브로드 캐스팅을 실시한다. KITKAT 이후 미디어 처리 방법이 바뀜
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}

			// Initializing deselect
			list.clearChoices();
			// Check the file list.
			checkGF();
			// A new adapter is attached, then ListAsyncTask rescans the folder and sorts the
			// result again.
			refreshList(list);
			new ListAsyncTask().execute();
			loadingDialog_del.dismiss();
		}
	};

	/**
	 * With no file to show, sets flag to 2 and shows its "no file" message, which later button
	 * presses repeat.
	 */
	public void checkGF() {
		// Folder could not be listed: show message.
		if (chkGF == false) {
			// Covers an unreadable profile folder; the flag makes later button presses show the
			// same message.
			flag = 2;
			toastmsg(flag);
		}
		// Folder listed. Set the adapter.
		if (chkGF == true) {
			// Attaches the adapter before the emptiness check, so an empty folder still shows an
			// empty list.
			updateList(list);
			if (m_items.size() == 0) {
				flag = 2;
				toastmsg(flag);
			}
		}
	}

	// updateAdapter
	public void updateList(final ListView list) {
		// May be called from any thread; on the main thread the runnable runs at once. The
		// multiple choice mode is what lets getCheckedItemPositions report the checked rows.
		runOnUiThread(new Runnable() {
			public void run() {
				list.setAdapter(mAdapter);
				list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
				// 아이템을 추가 삭제해도 아이템 영역을 터치했을때 Selection이 풀리는 현상 해결
				list.setItemsCanFocus(false);
			}
		});

	}

	/**
	 * The new adapter wraps the same m_items list, so whatever m_items holds at this point is what
	 * gets shown.
	 */
	public void refreshList(final ListView list) {
		mAdapter.clear();

		// ArrayList를 통하여 새로운 Adapter생성
		mAdapter = new FileListAdapter(TictocActivity.this, R.layout.row, m_items);
		updateList(list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Destination folder for copies; copyFile creates it when it is not yet a directory.
		dir = SDPath + "/Profile_Album/";

		setContentView(R.layout.tictocactivity);

		// Used by the ListAsyncTask dialogs and by mediaScan.
		context = this;

		// 구글 애드몹 - 시작
		adView = new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout1 = (LinearLayout) findViewById(R.id.adLayout);

		layout1.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		// 구글 애드몹 - 끝

		list = (ListView) findViewById(R.id.lv);

		// Must exist before ListAsyncTask fills it and before any button reads its size.
		m_items = new ArrayList<MyFile>();
		mAdapter = new FileListAdapter(TictocActivity.this, R.layout.row, m_items);

		// Clears any flag left in the static field by an earlier instance in the same process.
		setFlag(0);

		/** Select File List */
		if (chkfolder() == false) {
			flag = 4;
			toastmsg(flag);
		} else {
			// 동기화 처리를 위해 AsyncTask 호출
			new ListAsyncTask().execute();
		}

		/** Listener is one of preview. ViewAsyncTask is empty. */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long arg3) {
				// 동기화 처리를 위해 AsyncTask 호출
				new ViewAsyncTask().execute();
			}

		});

		final Button btnAMove = (Button) findViewById(R.id.btnAMove);
		btnAMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 0 checks every row and switches the button to deselect; 2 and 4 only show a
				// message; any other value, normally 1, unchecks every row and returns to 0.
				if (flag == 0) {
					int i;
					for (i = 0; i < m_items.size(); i++)
						list.setItemChecked(i, true);
					Toast.makeText(getBaseContext(), m_items.size() + getResources().getString(R.string.how_mamy_select), Toast.LENGTH_SHORT).show();
					flag = 1;
					btnAMove.setText(getResources().getString(R.string.all_deselect));
				} else {
					if (flag == 2) {
						toastmsg(flag);
					} else {
						if (flag == 4) {
							toastmsg(flag);
						} else {
							int i;
							for (i = 0; i < m_items.size(); i++)
								list.setItemChecked(i, false);
							Toast.makeText(getBaseContext(), m_items.size() + getResources().getString(R.string.how_mamy_deselect), Toast.LENGTH_SHORT).show();
							flag = 0;
							btnAMove.setText(getResources().getString(R.string.all_select));
							// Initializing deselect
							updateList(list);
						}
					}
				}

			}
		});

		final Button btnMove = (Button) findViewById(R.id.btnMove);
		btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (flag) {
				case 2:
					toastmsg(flag);
					break;
				case 4:
					toastmsg(flag);
					break;
				default:
					// The array can hold false entries for rows that were unchecked, so true
					// values are counted instead of using its size; get returns false for
					// positions never touched.
					SparseBooleanArray checked = list.getCheckedItemPositions();
					int f_check = 0;
					int i;
					for (i = 0; i < m_items.size(); i++) {
						if (checked.get(i)) {
							f_check++;
						}
					}
					// With nothing checked, toastmsg(5) falls to its default case and asks the
					// user to select a file.
					if (f_check != 0) {
						createThreadAndDialog_copy(checked);
						// The label and flag reset because the selection is cleared once the work
						// finishes.
						flag = 0;
						btnAMove.setText(getResources().getString(R.string.all_select));
					} else
						toastmsg(5);
				}
			}
		});

		final Button btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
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
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for (int i = 0; i < m_items.size(); i++) {
						if (checked.get(i)) {
							f_check++;
						}
					}
					if (f_check != 0) {
						// The checked array is passed to the worker thread, which reads it while
						// the modal dialog blocks further input.
						createThreadAndDialog_delete(checked);
						flag = 0;
						btnAMove.setText(getResources().getString(R.string.all_select));
					} else
						toastmsg(5);
				}
			}
		});
	}

	/**
	 * Back and Menu are handled here; other keys, such as volume, get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the options menu and Back asks before quitting; both return true so the
		// system does not handle them again.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;

		case KeyEvent.KEYCODE_BACK:
			String alertTitle = getResources().getString(R.string.exit_title);
			new AlertDialog.Builder(this)
					.setTitle(alertTitle)
					.setMessage(getResources().getString(R.string.exit_main1) + "\n" + getResources().getString(R.string.exit_main2))
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Yes sends the task to the background, finishes the activity
									// and ends this process; No, with a null listener, only closes
									// the dialog.
									moveTaskToBack(true);
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton(getResources().getString(R.string.no),
							null).show();
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	// 구글 애드몹 - 시작
	private AdView adView;
	/**
	 * Ad unit id given to the AdView in onCreate.
	 */
	private String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	// 구글 애드몹 - 끝

	private class ListAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the scan, with a modal dialog that cannot be
			// cancelled.
			loadingDialog = ProgressDialog.show(context, "", "Waiting...", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// chkGF is written here in the background and read in onPostExecute through checkGF,
			// on the main thread.
			chkGF = getFilelist();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (list == null) { // the screen is gone
				return;
			}
			// Tells the adapter that m_items changed in the background before checkGF attaches it
			// again.
			mAdapter.notifyDataSetChanged();

			checkGF();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Takes the checked positions as its first parameter and copies them through copyFile;
	 * onPostExecute only refreshes the rows and closes its dialog.
	 */
	private class CopyAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {

		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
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
	 * Deletes the checked positions given as its first parameter through deleteFile, then
	 * refreshes the rows and closes its dialog.
	 */
	private class DelAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {

		ProgressDialog loadingDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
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
	 * Does no background work; its onPostExecute redraws the visible rows after a row click, if
	 * the screen still exists.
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

			// 썸네일을 클릭했을때만 새로고침
			if (list != null) {
				list.invalidateViews();
			}
		}
	}

}
