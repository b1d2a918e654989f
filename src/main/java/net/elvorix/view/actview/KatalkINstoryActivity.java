/*
 * Lists the larger images in a fixed cache folder on external storage and lets the user check rows
 * to copy them into a Profile_Album folder or delete them. onCreate first looks for a package
 * folder under Android/data. If it is there, ListAsyncTask scans the cache off the main thread
 * into m_items, and checkGF then binds the adapter. Copy and delete run on plain threads that add
 * to the shared checked_size counter. When a thread finishes it messages a Handler, which reports
 * the count on the main thread and clears the checks. The static flag holds screen state that
 * every button reads before acting.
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

public class KatalkINstoryActivity extends Activity {
	/**
	 * Screen state: 0 after a reset or deselect, 1 after select-all, 2 when no file is listed, 4
	 * when the package folder is missing. While it is 2 or 4, every button only repeats a toast.
	 * Being static, it outlives one instance, so onCreate resets it.
	 */
	public static int flag = 0;
	/**
	 * Orders newest first. The arguments are swapped, so of two digit stamps from the same day the
	 * later one sorts before the earlier one.
	 */
	private static final Comparator<MyFile> myComparator = new Comparator<MyFile>()
	{
		private final Collator collator = Collator.getInstance();
		
		@Override
		public int compare(MyFile object1, MyFile object2)
		{
			return collator.compare(object2.getDate2(), object1.getDate2());
		}
	};
	public static void setFlag(int iFlag){
		flag = iFlag;
	}
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy(){
		adView.destroy();
		// m_items and mAdapter stay, since a copy, delete or listing thread may still use them;
		// a null list tells their handlers that the screen is gone.
		adView = null;
		list = null;
		super.onDestroy();
	}
	
	private AdView adView;
	private ArrayList<MyFile> m_items = null;
	private FileListAdapter mAdapter = null;
	private ListView list = null;
	private ProgressDialog loadingDialog_del;
	private ProgressDialog loadingDialog_copy;
	
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	String dir = null;
	/**
	 * Paths are built from the external storage root when the instance is created. chk_dir is
	 * searched for the package folder, and katalk_dir2 is the folder scanned for images.
	 */
	String chk_dir = SDPath + "/Android/data/";
	String katalk_dir2 = SDPath + "/Android/data/com.kakao.talk/cache/default/";
	boolean chkGF;
	/**
	 * Files handled by the last copy or delete. The worker thread adds to it, and the handler
	 * reads it and resets it to 0 after the worker posts its message.
	 */
	int checked_size = 0;
	private Context context;
	private String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private void mediaScan(String aPath) {
		MediaScannerConnection.scanFile(context, new String[] { aPath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.w("ProfileAlbum", "path=" + path + ", uri=" + uri);
					}
				});
	}
	/**
	 * Reads only the image header: with inJustDecodeBounds set, decodeFile fills outWidth without
	 * allocating pixels. A file that can't be decoded leaves no positive width and an exception
	 * returns 0, so both fail the width check in getFilelist.
	 */
	public static int getBitmapOfWidth(String fileName) {  
        int width = 0 ;     
        BitmapFactory.Options options = new BitmapFactory.Options(); 
        try {  
            options.inJustDecodeBounds = true;      
            BitmapFactory.decodeFile(fileName, options); 
            width = options.outWidth;
            return width;     
        } catch (Exception e) {     
            return 0;     
        }    
    }    
	
    /**
     * Same header-only read as getBitmapOfWidth, returning outHeight instead.
     */
    public static int getBitmapOfHeight(String fileName) {     
    int height = 0 ;     
        BitmapFactory.Options options = new BitmapFactory.Options();     
        try {     
        options.inJustDecodeBounds = true;     
        BitmapFactory.decodeFile(fileName, options); 
        height = options.outHeight;    
        return height;     
    } catch (Exception e) {     
        return 0;     
    }     
  }   
    
	/*선택이나 기타 메시지를 출력해준다*/
	public void toastmsg(int i_flag){
		Toast toast;
		// Codes 0, 1 and 3 show nothing. 2 and 4 give the no-file and missing-folder messages. Any
		// other code, such as the 5 that the copy and delete buttons pass, asks the user to select
		// a file.
		switch(i_flag){
		case 0:
		case 1:
		case 3:
			break;
		case 2:
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
			toast.show();
			break;
		case 4:
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
			toast.show();
			break;
		default:
			toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT);
			toast.show();
			break;
		}
		
	}
	/**
	 * if Folder Exist 
	 * @return TRUE or False
	 */
	public boolean chkfolder(){
		
		String temp = "com.kakao.talk";
		File f = new File(chk_dir);
		// listFiles gives null when the folder is missing or can't be read, and the method then
		// returns false.
		File[] dirlist = f.listFiles();
		if(dirlist != null)
		{
			ArrayList<String> tmpList = new ArrayList<String>();     // 디렉토리만 넣을 공간.!
			
			for (int i=0; i < dirlist.length; i++) {
				if(dirlist[i].isDirectory()){                        // 디렉토리 일때만,,
					tmpList.add(dirlist[i].getName());                     // 디렉토리만 전달변수에 add..
				}
			}
			// The match ignores case, so a folder name that differs only in letter case also
			// counts.
			for (int i=0; i < tmpList.size(); i++) {
				if(tmpList.get(i).toString().equalsIgnoreCase(temp)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 카카오톡 프로필 스토리 폴더의 파일 목록을 얻는다.
	 * @return 파일 있으면 true 
	 */
	public boolean getFilelist() {
		
		// Appends to m_items without clearing it first, so entries already in the list stay.
		File f = new File(katalk_dir2);
		File[] listFiles = f.listFiles();
		ArrayList<String> tmpList = new ArrayList<String>();     // 디렉토리만 넣을 공간.!
		
		//파일이 한개라도 있을때
		if (listFiles != null)
		{
			// Top-level regular files are checked right away. Any other entry is kept as a path
			// and scanned one level down in the loop below.
			for (int i=0; i < listFiles.length; i++) {
				if(listFiles[i].isFile()){
					long fileModifyDate = listFiles[i].lastModified(); // 마지막 수정된 날짜
					Date date = new Date();
					date.setTime(fileModifyDate);
					SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
					SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmm");
					// 가로가 160픽셀보다 큰 사진만
	                 int tempWidth=getBitmapOfWidth(listFiles[i].getPath());
	                 // Only files more than 160 pixels wide are kept, so an image exactly 160 wide
	                 // is dropped. The header is then read twice more to build the size text, such
	                 // as a tab followed by "640 x 480".
	                 if(tempWidth > 160) {
	                 
					String imageSize =  "\t"+getBitmapOfWidth(listFiles[i].getPath())
										+ " x " +getBitmapOfHeight(listFiles[i].getPath());	 
					MyFile temp = new MyFile("k.s_"+listFiles[i].getName(),
											  simple.format(date), 
											  listFiles[i].getPath(), imageSize);
					// date2 is the stamp myComparator sorts on. The shown date uses the localized
					// pattern instead.
					temp.set_Date2(simple2.format(date));
					m_items.add(temp);
	                 }
				// 디렉토리경우	 
				}else{ //폴더일때
					tmpList.add(listFiles[i].getPath());
				}
			}
			
			// 디렉토리 listing처리
			for (int i=0; i < tmpList.size(); i++) {
				String temppath = tmpList.get(i).toString();     
				File temppathFiles = new File(temppath);
				File[] folderList = temppathFiles.listFiles();
					// An entry that can't be listed gives null and is skipped.
					for (int j=0; folderList != null && j < folderList.length; j++) {
						// Entries here are not filtered by isFile, and deeper folders are not
						// opened. A subfolder reads as having no width and fails the width check.
						long fileModifyDate = folderList[j].lastModified(); // 마지막 수정된 날짜
						Date date = new Date();
						date.setTime(fileModifyDate);
						SimpleDateFormat f_simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
						// Entries in subfolders get a stamp with seconds, two digits longer than
						// the top-level one.
						SimpleDateFormat f_simple2 = new SimpleDateFormat("yyMMddHHmmss");
						// 가로가 160픽셀보다 큰 사진만
		                 int tempWidth=getBitmapOfWidth(folderList[j].getPath());
		                 if(tempWidth > 160) {
						 String imageSize =  "\t"+getBitmapOfWidth(folderList[j].getPath())
								 				+ " x "+getBitmapOfHeight(folderList[j].getPath());
						 MyFile temp = new MyFile("k.s_"+folderList[j].getName(),
												   f_simple.format(date), 
												   folderList[j].getPath(), imageSize);
						temp.set_Date2(f_simple2.format(date));
						m_items.add(temp);
		                 }
					}
			}
			// Sorted newest first. The method returns true whenever the cache folder could be
			// listed, even when nothing passed the filter, so checkGF also checks for an empty
			// list.
			Collections.sort(m_items, myComparator);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views and dialogs. It clears the checks only after copyFile has finished, because the
	 * worker posts its message last.
	 */
	private Handler handler_copy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(list == null){ // the screen is gone, and its window and dialog with it
				return;
			}
			Toast.makeText(KatalkINstoryActivity.this.getBaseContext(),
					checked_size+getResources().getString(R.string.how_mamy_copy),
					Toast.LENGTH_SHORT).show();
			checked_size = 0;
			list.clearChoices();
			checkGF();
			KatalkINstoryActivity.this.loadingDialog_copy.dismiss();
		}
	};
	
	
    /**
     * Runs on the worker thread. Checked positions are indexes into m_items, so the list must not
     * change while the copy runs. Each file goes to dir plus the item name plus ".jpg". Every
     * checked item is counted, without a check on the copy's outcome.
     */
    public void copyFile(SparseBooleanArray checked){
		File path2 = new File(dir);
		// mkdirs also creates missing parent folders. Its result is not checked.
		if(!path2.isDirectory()){
			path2.mkdirs();
		}
		for (int i=0;i<m_items.size();i++){
			if(checked.get(i)){
				/**copy**/
				FileCopy.copyFile(getApplicationContext(),
						m_items.get(i).getPath(),
						dir+m_items.get(i).getName()+".jpg");
				checked_size++;
			}//if -end-
		}
		
	}
    
    /**
     * Shows a dialog that can't be cancelled, then copies on a new thread. Only the message to
     * handler_copy dismisses the dialog.
     */
    void createThreadAndDialog_copy(final SparseBooleanArray checked) {
        loadingDialog_copy = ProgressDialog.show(this, ""
				, getResources().getString(R.string.copying), true, false);
    	
        Thread thread = new Thread(new Runnable(){
     	   @Override 
     	   public void run(){           
     		  copyFile(checked);
     		  handler_copy.sendEmptyMessage(0);
     	   } 
        });
        thread.start();
    }
	
    /**
     * The same copy, with the dialog, the count toast and the media broadcast handled in AsyncTask
     * callbacks on the main thread.
     */
    private class CopyAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = ProgressDialog.show(context, "", "Copying...", true, false);
		}
		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			copyFile(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			list.clearChoices();
			Toast.makeText(context, checked_size+getResources().getString(R.string.how_mamy_copy),
			Toast.LENGTH_SHORT).show();
			checked_size = 0;	
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
					Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
			
			loadingDialog.dismiss();
		}
	}
    /**
     * Does no background work. Its only effect is redrawing the visible rows, and it skips that
     * once the screen is gone.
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
			if(list != null){
				list.invalidateViews();
			}
		}
	}
    
	/**
	 * Runs on the main thread once deleteFile has finished. The list is then rebuilt through
	 * refreshList and a new ListAsyncTask.
	 */
	private Handler handler_del = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(list == null){ // the screen is gone
				return;
			}
			Toast.makeText(KatalkINstoryActivity.this.getBaseContext(),
					checked_size+getResources().getString(R.string.how_mamy_delete),
					Toast.LENGTH_SHORT).show();
			checked_size = 0;
			// The media-mounted broadcast is only sent before KitKat, since later releases don't
			// let ordinary apps send it.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
					Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
			}
			list.clearChoices();
			checkGF();
			refreshList(list);
			new ListAsyncTask().execute();
			KatalkINstoryActivity.this.loadingDialog_del.dismiss();
		}
	};
	
	
	/**
	 * Deleted files stay in m_items until the list is rebuilt. Only files that delete() removed
	 * are counted.
	 */
	public void deleteFile(SparseBooleanArray checked){
		for(int i=0;i<m_items.size();i++){
			if(checked.get(i)){
				/**delete**/
				File del = new File(m_items.get(i).getPath());
				if(del.delete()){
					checked_size++;
				}
			}//if -end-
		}
		
	}
	
    /**
     * Same pattern as the copy path: a dialog that can't be cancelled, a worker thread, then
     * handler_del dismisses the dialog.
     */
    void createThreadAndDialog_delete(final SparseBooleanArray checked) {
        loadingDialog_del = ProgressDialog.show(this, ""
				, getResources().getString(R.string.deleting), true, false);
    	
        Thread thread = new Thread(new Runnable(){
     	   @Override 
     	   public void run(){           
     		  deleteFile(checked);
     		  handler_del.sendEmptyMessage(0);
     	   } 
        });
        thread.start();
    }
    /**
     * Deletes in the background, then asks for a storage rescan and rebuilds the adapter on the
     * main thread.
     */
    private class DelAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = ProgressDialog.show(context, "", "Deleting...", true, false);
		}
		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			deleteFile(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, 
					Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
			
			refreshList(list);
			
			loadingDialog.dismiss();
		}
	}
    
	
	/** 리스트액티비티 시작시 갱신 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		setContentView(R.layout.katalkactivity);		
		// Ends with a slash because copyFile appends the file name directly.
		dir = SDPath + "/Profile_Album/";
		context = this;
		
		// The banner is built in code and added to the adLayout container. onDestroy destroys it.
		adView = new AdView(this);
    	adView.setAdUnitId(MY_AD_UNIT_ID);
    	adView.setAdSize(AdSize.BANNER);
    	LinearLayout layout1 = (LinearLayout)findViewById(R.id.adLayout);
    	layout1.addView(adView);
    	adView.loadAd(new AdRequest.Builder().build());
    	
		list = (ListView)findViewById(R.id.lv);
		m_items = new ArrayList<MyFile>();
		// The adapter shows m_items, but it is set on the list only when updateList runs after the
		// first listing.
		mAdapter = new FileListAdapter(this, R.layout.row, m_items);
		setFlag(0);
		// Without the package folder the screen stays empty with flag 4, and no listing is
		// started.
		if(chkfolder() == false){
			flag=4;
			toastmsg(flag);
		}else{
		new ListAsyncTask().execute();
		}
		
		//아이템 터치시 보기
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
				// In multiple choice mode a tap toggles the row's check. This task only redraws
				// the rows.
				new ViewAsyncTask().execute();
			}
		});
		
		final Button btnAMove = (Button)findViewById(R.id.btnAMove);
		btnAMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//전체 선택기능
				if(flag==0){
					for (int i=0;i<m_items.size();i++){
						list.setItemChecked(i, true);
					}
					Toast.makeText(getBaseContext(), m_items.size()+getResources().getString(R.string.how_mamy_select),
										Toast.LENGTH_SHORT).show();
					flag=1;
					btnAMove.setText(getResources().getString(R.string.all_deselect));
				}else if(flag==2){
					toastmsg(flag);
				}else if(flag==4){
					toastmsg(flag);
				//전체 선택해제기능
				}else{
					for (int i=0;i<m_items.size();i++){
						list.setItemChecked(i, false);
					}
					Toast.makeText(getBaseContext(), m_items.size()+getResources().getString(R.string.how_mamy_deselect),
										Toast.LENGTH_SHORT).show();
					flag=0;
					btnAMove.setText(getResources().getString(R.string.all_select));
					// Setting the adapter again redraws every row with no check.
					updateList(list);
				}
			}
		});
		
		final Button btnMove = (Button)findViewById(R.id.btnMove);
		btnMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch(flag){
				case 2:
					toastmsg(flag);
					break;
				case 4:
					toastmsg(flag);
					break;
				default:
					// Only positions below m_items.size() are counted. If none are checked, code 5
					// gives the select-file toast.
					SparseBooleanArray checked = list.getCheckedItemPositions();
					int f_check = 0;
					for (int i=0;i<m_items.size();i++){
						if(checked.get(i)){
							f_check++;
						}
					}
					// 미선택시 msg
					if(f_check != 0){
						createThreadAndDialog_copy(checked);
						flag=0; // the checks are cleared when the copy ends
						btnAMove.setText(getResources().getString(R.string.all_select));
					}else{
						toastmsg(5);
					}
					break;
				}
				
			}
		});
		
		final Button btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 삭제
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
					for (int i=0;i<m_items.size();i++){
						if(checked.get(i)){
							f_check++;
						}
					}
					// 미선택
					if(f_check != 0){
						// flag and the button text go back to select-all, because handler_del
						// clears the checks once the delete ends.
						createThreadAndDialog_delete(checked);
						flag=0;
						btnAMove.setText(getResources().getString(R.string.all_select));
					}else{
						toastmsg(5);
					}
					break;
				}

			}
		});
	}
	
	/**
	 * With no file to show, flag becomes 2 and its "no file" toast is shown, as later button
	 * presses repeat.
	 */
	public void checkGF(){
		
		if(chkGF == false){
			flag = 2;
			toastmsg(flag);
		} 
		
		// Sets the adapter even when the list is empty, so an empty listing still replaces the old
		// rows.
		if(chkGF){
			updateList(list);
			if(m_items.size()==0){
				flag = 2;
				toastmsg(flag);
			}
		}
	}
	
	public void updateList(final ListView list) {
		// runOnUiThread runs at once on the main thread and posts otherwise, so this method can be
		// called from either thread.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				list.setAdapter(mAdapter);
				// Multiple choice mode is what gives getCheckedItemPositions a check per row.
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setItemsCanFocus(false);
			}});
	}
	
	public void refreshList(ListView list) {
		// Clears the old adapter, then builds a new one over m_items and binds it again.
		mAdapter.clear();
		mAdapter = new FileListAdapter(KatalkINstoryActivity.this, R.layout.row,
				m_items);
		updateList(list);
	}
	
	/**
	 * 파일목록을 작성하는 스레드회 처리
	 */
	private class ListAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog loadingDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "", "Waiting...", true, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			/******getFilelist******/
			chkGF = getFilelist();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(list == null){ // the screen is gone
				return;
			}
			mAdapter.notifyDataSetChanged();
			checkGF();
			loadingDialog.dismiss();
		}
	}
	
	/** 메뉴버튼 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks before leaving. Yes sends the task to the back, finishes the activity and then
		// kills the process; No just closes the dialog.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			String alertTitle = getResources().getString(R.string.exit_title);
			new AlertDialog.Builder(this)
					.setTitle(alertTitle)
					.setMessage(getResources().getString(R.string.exit_main1)+"\n"
							+getResources().getString(R.string.exit_main2))
					.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

									moveTaskToBack(true);
									finish();
									android.os.Process
											.killProcess(android.os.Process
													.myPid());// 강제 종료

								}
							}).setNegativeButton(getResources().getString(R.string.no), null).show();

			break;
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;
		default: // other keys, such as volume, get the default handling
			return super.onKeyDown(keyCode, event);
		}
		// Back and Menu are consumed here, so the system's own handling never runs for them.
		return true;
	}

}
