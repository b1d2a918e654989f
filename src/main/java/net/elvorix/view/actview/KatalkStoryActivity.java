/*
 * Lists the larger images found in the Kakao Story image cache folder on external storage, newest
 * first, and lets the user copy or delete the checked ones. onCreate checks that the app's data
 * folder exists, then ListAsyncTask fills m_items through getFilelist and checkGF attaches the
 * adapter to the list. The copy and delete buttons start a worker thread over the checked
 * positions, and a Handler on the main thread then reports checked_size, clears the choices and
 * redraws. The static flag holds the screen state that every button reads: 0 nothing selected, 1
 * all selected, 2 no file, 4 folder missing.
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

public class KatalkStoryActivity extends Activity {

	/**
	 * Static, so its value outlives one instance; onCreate resets it to 0 before any button can
	 * read it.
	 */
	public static int flag = 0;
	private ArrayList<MyFile> m_items = null;
	private FileListAdapter mAdapter = null;
	private ListView list = null;
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	String dir = null;
	String chk_dir = SDPath + "/Android/data/";
	String katalkstory_dir = SDPath + "/Android/data/com.kakao.story/cache/uil-images/";
	/**
	 * Raised by the worker thread in copyFile or deleteFile and read and reset to 0 by the handler
	 * that shows the count.
	 */
	int checked_size = 0;
	/**
	 * Set by ListAsyncTask to whether the cache folder could be listed at all; checkGF reads it.
	 */
	boolean chkGF;
	private ProgressDialog loadingDialog_copy;
	private ProgressDialog loadingDialog_del;
	private Context context;
	private AdView adView;
    private String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	
	public static void setFlag(int iFlag) {
		flag = iFlag;
	  }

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
	public void onDestroy(){
	    // Frees the banner's resources before the reference is dropped.
	    adView.destroy();

		// m_items and mAdapter stay, since a copy, delete or listing thread may still use them;
		// a null list tells their handlers that the screen is gone.
		adView = null;
		list = null;
		super.onDestroy();
	}
	

	/**
	 * Decodes only the image header, so no pixel memory is allocated; any exception leaves the
	 * result at 0.
	 */
	public static int getBitmapOfWidth( String fileName ){
	    int width = 0;
		try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile( fileName, options );
	        width = options.outWidth ;
	    } catch(Exception e) {}
	    return width;
	}
	 
	public static int getBitmapOfHeight( String fileName ){
	    int height = 0;
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile( fileName, options);
	        height = options.outHeight ;
	    } catch(Exception e) {}
	    return height;
	}

	/**
	 * Only cases 2 and 4 have their own messages; 0, 1 and 3 show nothing, and any other value,
	 * such as the 5 the buttons pass, shows the "select file" message.
	 */
	public void toastmsg(int i_flag){
		Toast toast = null;
		
		switch(i_flag) {
		case 0 :
		case 1 :
		case 3 :
			break;
		
		case 2 :
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 4 :
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
			toast.show();
			break;
			
		default :
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT);
			toast.show();
			break;
		}
	}
	
	/**
	 * Returns true only if chk_dir holds a subfolder named com.kakao.story, compared without
	 * regard to case; an unreadable or missing chk_dir gives false.
	 */
	public boolean chkfolder(){
		boolean found = false;
		File f = new File(chk_dir);
		File[] dirlist = f.listFiles();
		ArrayList<String> tmpList=new ArrayList<String>();
		
		if(dirlist!=null){
		    for(int i=0;i<dirlist.length;i++){
		    	if(dirlist[i].isDirectory()) {
		    		tmpList.add(dirlist[i].getName());
		    	}
		    }
		    for(int i=0;i<tmpList.size();i++){
		    	String temp="com.kakao.story";
		    	if(tmpList.get(i).toString().equalsIgnoreCase(temp)){
		    		found = true;
		    	}
		    }
		    return found;
		}
		return found;
	}
	
	/**
	 * Both sides must exceed 160 pixels: 200 x 150 fails on height, and 161 x 161 passes.
	 */
	private boolean isBigFile(String aFilePath){
		boolean isWidth = false;
		boolean isHeight = false;
		
		if(aFilePath != null) {
			if(getBitmapOfWidth(aFilePath)>160) {
				isWidth = true;
			}
			if(getBitmapOfHeight(aFilePath)>160) {
				isHeight = true;
			}
		}
		
		return (isWidth && isHeight);
	}
	
	
	/**
	 * Runs on ListAsyncTask's worker thread and appends to m_items, so it must not run while the
	 * list shows the same items; it returns false only when the folder cannot be listed, while an
	 * empty folder returns true.
	 */
	public boolean getFilelist() {
		File f = new File(katalkstory_dir);
		File[] listFiles = f.listFiles();

		if(listFiles != null) {
			String file_name, file_date, file_path, file_size;
			MyFile m;

			for(int i=0; i<listFiles.length; i++) {
				//get file date
				long fileModifyDate = listFiles[i].lastModified();
				Date date = new Date();
				date.setTime(fileModifyDate);
				SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
				SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmmss");
					
				// Each file is decoded up to three times (twice in isBigFile, then again for the
				// dimensions text).
				if(isBigFile(listFiles[i].getPath())) {
											
					//image dimensions
					file_size = "\t" + getBitmapOfWidth(listFiles[i].getPath()) + " x " + getBitmapOfHeight(listFiles[i].getPath());
						
					// The "ks_" prefix becomes part of the copied file name in copyFile.
					file_name = "ks_" + listFiles[i].getName();
					
					//file info
					file_date = simple.format(date);
					file_path = listFiles[i].getPath();
						
					m = new MyFile(file_name, file_date, file_path, file_size);
					
					// The yyMMddHHmmss text is what the sort compares, since the displayed date
					// format comes from a resource and need not sort in time order.
					m.set_Date2(simple2.format(date));
						
					m_items.add(m);
				} //end if(isBigFile(listFiles[i].getPath()))
			} //end for
			
			Collections.sort(m_items, myComparator);
		}//end if(listFiles != null)
		
		return (listFiles != null);
	}
	
    /**
     * Compares the second item with the first, so the order is newest first; "240115093000" sorts
     * ahead of "231231235959" because equal-length digit strings order like the times they encode.
     */
    private static final Comparator<MyFile> myComparator = new Comparator<MyFile>() {
        private final Collator   collator = Collator.getInstance();

		public int compare(MyFile object1, MyFile object2) {
            return collator.compare(object2.getDate2(),
                                    object1.getDate2());
        }
    };
    
	/**
	 * Runs on the worker thread; each checked position is copied to dir plus the item name plus
	 * ".png", and checked_size counts each checked position whatever the copy's outcome.
	 */
	public void copyFile(SparseBooleanArray checked){
		File path2 = new File(dir);
		if(!path2.isDirectory()){
			path2.mkdirs();
		}
		
		for(int i=0; i<m_items.size(); i++){
			// A position never checked reads as false from the SparseBooleanArray.
			if(checked.get(i)) {
				FileCopy.copyFile(getApplicationContext(), m_items.get(i).getPath(),
						dir + m_items.get(i).getName() + ".png");
				checked_size++;
			}

		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler_copy = new Handler(){
		public void handleMessage(Message msg){
			if(list == null) { // the screen is gone, and its window and dialog with it
				return;
			}
			Toast.makeText(getBaseContext(), checked_size + getResources().getString(R.string.how_mamy_copy), Toast.LENGTH_SHORT).show();
            checked_size = 0;
            list.clearChoices();
            // Re-attaches the adapter so the cleared check marks are drawn, and repeats the "no
            // file" toast if the list is empty.
            checkGF();
            loadingDialog_copy.dismiss();
		}
	};	
	void createThreadAndDialog_copy(final SparseBooleanArray checked) {
		loadingDialog_copy = ProgressDialog.show(this,"", getResources().getString(R.string.copying),true,false);
		Thread thread = new Thread(new Runnable(){
			public void run(){
				copyFile(checked);
				handler_copy.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * Asks the media scanner to index a single path; the listener only logs the resulting uri.
	 */
	private void mediaScan(String aPath) {
		MediaScannerConnection.scanFile(context, new String[]{aPath}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				Log.w("ProfileAlbum", "path=" + path + ", uri=" +uri);
			}
		});
	}
	
	/**
	 * Runs on a worker thread. Only files that delete() removed are counted in checked_size.
	 */
	public void deleteFile(SparseBooleanArray checked) {
		for(int i=0; i<m_items.size(); i++){
			if(checked.get(i)){
				File del = new File(m_items.get(i).getPath());
				if(del.delete()) {
					checked_size++;
				}
			}
		}
	}
	private Handler handler_del = new Handler(){
		public void handleMessage(Message msg){
			if(list == null) { // the screen is gone
				return;
			}
			Toast.makeText(getBaseContext(), checked_size + getResources().getString(R.string.how_mamy_delete), Toast.LENGTH_SHORT).show();
            checked_size = 0;
            
            // Before KitKat, this broadcast makes the system rescan external storage so deleted
            // images leave the gallery.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            
            list.clearChoices();
            checkGF();
            // refreshList builds a new adapter over m_items, then ListAsyncTask rescans the folder
            // and refills the list.
            refreshList(list);
            new ListAsyncTask().execute();
            loadingDialog_del.dismiss();
		}
	};	
	void createThreadAndDialog_delete(final SparseBooleanArray checked) {
		loadingDialog_del = ProgressDialog.show(this, "", getResources().getString(R.string.deleting), true,false);
		Thread thread = new Thread(new Runnable(){
			public void run(){
				deleteFile(checked);
				handler_del.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * With no file to show, sets flag to 2 and shows its "no file" toast, which later button
	 * presses repeat.
	 */
	public void checkGF(){
		//is katalkstory file?
		if(!chkGF) {
			flag = 2;
			toastmsg(flag);
		}
		// Even when the folder was read, an empty list also gives flag 2.
		if(chkGF) {
			updateList(list);
			if(m_items.size()==0) {
				flag = 2;
				toastmsg(flag);
			}
		}
	}
	
	/**
	 * Posts to the main thread, so it may be called from a worker; CHOICE_MODE_MULTIPLE is what
	 * lets getCheckedItemPositions return several checks.
	 */
	public void updateList(final ListView list){
		runOnUiThread(new Runnable(){
			public void run() {
				list.setAdapter(mAdapter);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setItemsCanFocus(false);
			}
		});
	}
	
	  public void refreshList(final ListView list) {
		  // The old adapter is cleared before the new one is built over the same m_items.
		  mAdapter.clear();
		  mAdapter = new FileListAdapter(this, R.layout.row, m_items);
		  updateList(list);
		  
	  }
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.katalkactivity);

		// Destination folder for copies; copyFile creates it if missing.
		dir = SDPath + "/Profile_Album/";
		context = this;
		adView = new AdView(this);
	    adView.setAdUnitId(MY_AD_UNIT_ID);
	    adView.setAdSize(AdSize.BANNER);
	    LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
	    layout.addView(adView);

	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

		list = (ListView) findViewById(R.id.lv);

		m_items = new ArrayList<MyFile>();
		mAdapter = new FileListAdapter(this, R.layout.row, m_items);

		// Resets the shared static state left by any earlier instance.
		setFlag(0);

		//check katalkstory
		if(!chkfolder()){
			flag = 4;
			toastmsg(flag);
		} else {  //katalkstory
			new ListAsyncTask().execute();
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id){
				// Only redraws the rows, so the row views show each click's check state.
				new ViewAsyncTask().execute();
			}
		});

		//select all files button
		final Button btnAMove = (Button)findViewById(R.id.btnAMove);
		btnAMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between selecting and clearing every row; flag 2 and 4 only repeat their
				// toast, and any other value, such as 1, takes the clearing branch.
				if(flag==0){
					for(int i=0; i<m_items.size(); i++) {
						list.setItemChecked(i, true);
					}
					Toast.makeText(getBaseContext(), m_items.size() + getResources().getString(R.string.how_mamy_select), Toast.LENGTH_SHORT).show();
					flag = 1;
					btnAMove.setText(getResources().getString(R.string.all_deselect));
		    		
				} else if(flag==2) {
					toastmsg(flag);
					
				} else if(flag==4) {
					toastmsg(flag);
					
		    	} else {
		    		for(int i=0; i<m_items.size(); i++) {
		    			list.setItemChecked(i, false);
		    		}
		    		Toast.makeText(getBaseContext(), m_items.size() + getResources().getString(R.string.how_mamy_deselect), Toast.LENGTH_SHORT).show();
		    		flag = 0;
		    		btnAMove.setText(getResources().getString(R.string.all_select));
		    		updateList(list);
		    	}
			}
		});

		//copy button
		Button btnMove = (Button)findViewById(R.id.btnMove);
		btnMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(flag) {
				case 2:
					toastmsg(flag);
					break;
					
				case 4:
					toastmsg(flag);
					break;
					
				default:
					int f_check = 0;
					// Only positions within m_items are counted, so a stale check beyond the list
					// end cannot start a copy.
					SparseBooleanArray checked = list.getCheckedItemPositions();
					for(int i=0; i<m_items.size(); i++) {
						if(checked.get(i)) {
							f_check++;
						}
					}
					// With nothing checked, toastmsg(5) falls to its default case and asks the
					// user to select a file.
					if(f_check!=0){
						createThreadAndDialog_copy(checked);
						// Resetting to 0 here keeps the select-all button in step with its label,
						// which is set back to "select all".
						flag = 0; // the checks are cleared when the copy ends
						btnAMove.setText(getResources().getString(R.string.all_select));
					} else {
						toastmsg(5);
					}
					break;
				}
			}
		});

		//delete button
		Button btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				switch(flag){
				case 2:
					toastmsg(flag);
					break;
					
				case 4:
					toastmsg(flag);
					break;
					
				default:
					int f_check = 0;
					SparseBooleanArray checked = list.getCheckedItemPositions();
					
					for(int i=0; i<m_items.size(); i++){
						if(checked.get(i))
							f_check++;
					}
					
					if(f_check!=0){
						createThreadAndDialog_delete(checked);
						flag = 0;
						btnAMove.setText(getResources().getString(R.string.all_select));
					} else {
						toastmsg(5);
					}
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String alertTitle = getResources().getString(R.string.exit_title);
			new AlertDialog.Builder(this)
			.setTitle(alertTitle)
			.setMessage(getResources().getString(R.string.exit_main1)+ "\n" +
					getResources().getString(R.string.exit_main2))
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Sends the task to the background, finishes this screen, then ends the whole
					// process.
					moveTaskToBack(true);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			})
			.setNegativeButton(getResources().getString(R.string.no), null)
			.show();
		break;
		
		case KeyEvent.KEYCODE_MENU :
			openOptionsMenu();
			break;
				
		default: // other keys, such as volume, get the default handling
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Does no background work; it only delays invalidateViews to the main thread after the click
	 * is handled.
	 */
	private class ViewAsyncTask extends AsyncTask<Void, Void, Void>{
		protected void onPreExecute() {
			super.onPreExecute();
		}
		protected Void doInBackground(Void... params) {
			return null;
		}
	
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			if(list != null) {
				list.invalidateViews();
			}
		}
		
	}
	
	/**
	 * Shows a blocking dialog on the main thread, builds the file list off it, then reports on the
	 * main thread.
	 */
	private class ListAsyncTask extends AsyncTask<Void, Void, Void>{
		ProgressDialog loadingDialog = null;
	
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "", "Waiting...", true, false) ;
		}
		
		protected Void doInBackground(Void... params) {
			chkGF =  getFilelist();
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is left open here because its window went away with the screen.
			if(list == null) { // the screen is gone
				return;
			}
			mAdapter.notifyDataSetChanged();
			checkGF();
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Deletes the checked files on a worker thread behind a dialog, then notifies the adapter; it
	 * neither rescans the folder nor shows a count.
	 */
	private class DelAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void>{
		ProgressDialog loadingDialog = null;
		
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
		}
		
		protected Void doInBackground(SparseBooleanArray... params) {
			deleteFile(params[0]);
			return null;
		}
		
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}
		
	}
	
	/**
	 * Copies the checked files on a worker thread, then broadcasts a storage remount so the new
	 * images are indexed and clears the list's checks.
	 */
	private class CopyAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void>{
		ProgressDialog loadingDialog = null;
		
		protected void onPreExecute(){
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
		}
		
		protected Void doInBackground(SparseBooleanArray... params) {
			copyFile(params[0]);
			return null;
		}
		
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            list.clearChoices();
            loadingDialog.dismiss();
		}
	}
	
}
