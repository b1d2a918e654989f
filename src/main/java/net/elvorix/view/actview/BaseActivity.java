/*
 * Shows a list of files in a multi-select list under a banner ad, and lets the user check all of
 * them, copy the checked ones as .png files into Profile_Album on external storage, or delete
 * them. onCreate builds the views and, when one package folder exists under Android/data, runs
 * ListAsyncTask; it calls the subclass's getFilelist on a worker thread, and checkGF then binds
 * the adapter or reports that there are no files. Copy and delete run on plain threads that count
 * successes in checked_size, then post to main-thread Handlers that show the count and reset it.
 * The static flag holds the screen state that every button switches on.
 */
package net.elvorix.view.actview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

import net.elvorix.R;
import net.elvorix.data.FileCopy;
import net.elvorix.data.FileListAdapter;
import net.elvorix.data.MyFile;

public abstract class BaseActivity extends Activity {		
	
	
	
	/**
	 * Backing list for mAdapter, and the rows that the checked positions index; it is created in
	 * onCreate before any task or button reads it.
	 */
	private ArrayList<MyFile> m_items = null;
	private FileListAdapter mAdapter = null;
	private ListView list = null;
	/**
	 * Copy targets are built from this path in onCreate, and chkfolder looks under it.
	 */
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	String dir = null;
	
	String chk_dir = SDPath+"/Android/data/";
	/**
	 * Written by the copy or delete worker thread and read and zeroed by the matching Handler,
	 * which only runs after the worker has sent its message.
	 */
	int checked_size = 0;
	/**
	 * Screen state: 0 means nothing is selected in bulk, 1 means all are checked, 2 means there is
	 * no file to show, 4 means the folder is missing; 5 is only passed to toastmsg to ask for a
	 * selection.
	 */
	public static int flag = 0;
	
	private AdView adView;
	private String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	

	/**
	 * Result of getFilelist, set on the ListAsyncTask worker and read by checkGF on the main
	 * thread after onPostExecute.
	 */
	boolean chkGF;
	
	private Context context;
	
	
	public static void setFlag(int iFlag){
		flag=iFlag;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	/**
	 * The banner is torn down before the activity finishes its own teardown.
	 */
	public void onDestroy(){
		adView.destroy();
		super.onDestroy();
	}
	
	/**
	 * inJustDecodeBounds reads only the image header, so no pixels are allocated; if decoding
	 * fails, BitmapFactory sets outWidth to -1, and the result is 0 only when an exception is
	 * thrown.
	 */
	public static int getBitmapOfWidth( String fileName ){
        int width = 0;
        
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
 
            width = options.outWidth;           
        } catch(Exception e){}
        
        return width;
    }
 
    /**
     * Same header-only decode as getBitmapOfWidth, but it returns outHeight.
     */
    public static int getBitmapOfHeight( String fileName ){
        int Height = 0;
        
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
 
            Height = options.outHeight;           
        } catch(Exception e){}
        
        return Height;
    }
	
	/**
	 * Only flags 2 and 4 and unlisted values (such as 5) show a message; 0, 1 and 3 fall through
	 * silently.
	 */
	public void toastmsg(int i_flag){
		switch(i_flag){
		case 0:
			break;
		case 1:
			break;
		case 2:
			Toast toast_no_file = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
			toast_no_file.show();
			break;
		case 3:
			break;
		case 4:
			Toast toast_nokakao = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
			toast_nokakao.show();
			break;
		default:
			Toast toast_check = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT);
			toast_check.show();
		}
		
	}
	
	/**
	 * True only if a folder with this exact name, ignoring case, sits directly under chk_dir; an
	 * unreadable or missing chk_dir gives a null listing and so false.
	 */
	public boolean chkfolder(){
		
		boolean found = false;
		File f = new File(chk_dir);
		File dirlist[] = f.listFiles();
		if(dirlist!=null)
		{
			ArrayList tmpList = new ArrayList();
			for(int i=0;i<dirlist.length;i++)
				if(dirlist[i].isDirectory()==true)
					tmpList.add(dirlist[i].getName());
		
			for( int i = 0 ; i < tmpList.size() ; i ++){
				String temp = "com.kakao.talk";
				if (tmpList.get(i).toString().equalsIgnoreCase(temp))
					found = true;				
			}
		}
		return found;
	}
	/**
	 * dir ends with a slash, so an item named abc is written to SDPath/Profile_Album/abc.png;
	 * checked_size counts each checked item whether or not that copy succeeded.
	 */
	public void copyFile(SparseBooleanArray checked){
		File path2 = new File(dir);
		if(!path2.isDirectory()){
			path2.mkdirs();
		}

		// Positions missing from the SparseBooleanArray read as false, so only rows the user
		// checked are copied.
		for(int i = 0 ; i < m_items.size() ; i++){
			if( checked.get(i) ){
				FileCopy.copyFile(getApplicationContext(), m_items.get(i).getPath(), dir+m_items.get(i).getName()+".png");
				checked_size++;
			}
		}
	
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the list and dialog
	 * that the worker thread must not.
	 */
	private Handler handler_copy = new Handler(){
		public void handleMessage(Message msg){
			Toast.makeText(getBaseContext(), checked_size+getResources().getString(R.string.how_mamy_copy), Toast.LENGTH_SHORT).show();
			checked_size=0;
			list.clearChoices();
			// Rebinds the list, or reports no files, once the copy has finished.
			checkGF();
			loadingDialog_copy.dismiss();
		}
	};
	
	private ProgressDialog loadingDialog_copy;
	/**
	 * The dialog is non-cancelable, so the user can't start another action until handler_copy
	 * dismisses it.
	 */
	void createThreadAndDialog_copy(final SparseBooleanArray checked){
		loadingDialog_copy = ProgressDialog.show(BaseActivity.this, "", getResources().getString(R.string.copying), true, false);
		Thread thread = new Thread(new Runnable(){
			public void run(){
				copyFile(checked);
				// Sent only after copyFile returns, so the count that the Handler shows is final.
				handler_copy.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	/**
	 * Asks the media scanner to index aPath; the listener only logs the path and uri it reports.
	 */
	public void mediaScan(String aPath){
		MediaScannerConnection.scanFile(context, 
		   new String[] { aPath }, null,
		   new MediaScannerConnection.OnScanCompletedListener()
		   {
		     public void onScanCompleted(String path, Uri uri)
		     {
		         Log.w("ProfileAlbum",
		                 "path=" + path
		                 + ", uri=" + uri);
		     }
		   });
	}
	


	/**
	 * Counts every checked item that delete() removed.
	 */
	public void deleteFile(SparseBooleanArray checked)
	{
		File del;
		for(int i=0;i<m_items.size();i++)
		{
			

			// Unchecked or missing positions read false, so only checked files are deleted.
			if(checked.get(i))
			{
				del = new File(m_items.get(i).getPath());
				if(del.delete())
					checked_size++;
			}
		}
	}
	//핸들러
	private Handler handler_del = new Handler(){
		public void handleMessage(Message msg){
			Toast.makeText(getBaseContext(), checked_size+getResources().getString(R.string.how_mamy_delete), Toast.LENGTH_SHORT).show();
			checked_size=0;
			list.clearChoices();
			checkGF();
			// Swaps in a fresh adapter over m_items before the reload below fills it again.
			refreshList(list);
			// Reloads m_items in the background, once refreshList has emptied it.
			new ListAsyncTask().execute();
			
			loadingDialog_del.dismiss();
		}
	};
	
	private ProgressDialog loadingDialog_del;
	/**
	 * Same pattern as the copy path: a blocking dialog, a worker thread, then handler_del on the
	 * main thread.
	 */
	void createThreadAndDialog_delete(final SparseBooleanArray checked){
		loadingDialog_del = ProgressDialog.show(BaseActivity.this, "", getResources().getString(R.string.deleting), true, false);
		Thread thread = new Thread(new Runnable(){
			public void run(){
				deleteFile(checked);
				handler_del.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * With no file to show, flag becomes 2 and its no-file message is shown, as later clicks
	 * repeat.
	 */
	public void checkGF(){
		if(!chkGF){
			flag = 2;
			toastmsg(flag);
		}
		// Also reached after a copy or delete, so an empty m_items after a reload switches the
		// buttons into the no-file state.
		if(chkGF){
			updateList(list);
			if(m_items.size()==0)
			{
				flag = 2;
				toastmsg(flag);
			}
		}
	}
	
	/**
	 * Called on a background thread by ListAsyncTask; its return value becomes chkGF.
	 */
	public abstract boolean getFilelist();


	/**
	 * Posts to the UI thread, so it works from any thread; multiple choice mode is what lets
	 * getCheckedItemPositions report several rows.
	 */
	public void updateList(final ListView list){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				list.setAdapter(mAdapter);
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				list.setItemsCanFocus(false);
			}
		});
	}
	private static final Comparator<MyFile> myComparator = new Comparator<MyFile>()
	{
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(MyFile object1, MyFile object2)
		{
			return collator.compare(object2.getDate2(),object1.getDate2());
		}
	};

	/**
	 * The old adapter is cleared before a new one is made over m_items and bound through
	 * updateList.
	 */
	public void refreshList(final ListView list){

        mAdapter.clear();
        mAdapter = new FileListAdapter( this, R.layout.row, m_items );
        updateList(list);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);	
			
			// dir must be set here, before any copy can run, because copyFile builds its target
			// paths from it.
			dir = SDPath+"/Profile_Album/";	
			setContentView(R.layout.katalkactivity);	
			// Stored before the list task starts, since its onPreExecute uses it to show the
			// dialog.
			context = this;

			adView = new AdView(this);  
	        adView.setAdUnitId(MY_AD_UNIT_ID);
	        adView.setAdSize(AdSize.BANNER);
	        LinearLayout layout1 = (LinearLayout) findViewById(R.id.adLayout);
	        layout1.addView(adView);
	        adView.loadAd(new AdRequest.Builder().build());

			list = ( ListView ) findViewById( R.id.lv );
	        m_items = new ArrayList<MyFile>();        
	        // The adapter is made over the same list that getFilelist results are shown from.
	        mAdapter = new FileListAdapter( this, R.layout.row, m_items );      
	        flag = 0;
	        // When the folder is missing, flag 4 makes every button repeat the message and no list
	        // load starts.
	        if(!chkfolder()){
	        	flag = 4;
	        	toastmsg(flag);
	        }
	        else
	        	new ListAsyncTask().execute();
	        list.setOnItemClickListener( new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {					
					// Redraws the rows after a click so that the checked state is shown.
					new ViewAsyncTask().execute();
				}
			});
	        //일괄이동 버튼
	        final Button btnAMove = (Button)findViewById(R.id.btnAMove);
	        btnAMove.setOnClickListener( new OnClickListener() {
		        @Override
		        public void onClick(View v) {
					// Example with 3 items: flag 0 checks rows 0 to 2, shows 3 plus the
					// selected-count text, and sets flag 1 so that the next press takes the
					// deselect branch.
					if(flag==0) // 상태가 선택상태 일떼
					{
						for(int i=0 ; i < m_items.size() ; i++)
						{
							list.setItemChecked(i, true);
						}
						Toast.makeText(getBaseContext(), m_items.size()+getResources().getString(R.string.how_mamy_select), Toast.LENGTH_SHORT).show();
						flag = 1;
						btnAMove.setText(getResources().getString(R.string.all_deselect));
					}
					else if(flag==2){
						toastmsg(flag);
					}
					else if(flag==4){
						toastmsg(flag);
					}
					else // 상태가 해제 상태일때
					{
						for(int i=0 ; i < m_items.size() ; i++)
						{
							list.setItemChecked(i, false);
						}
						Toast.makeText(getBaseContext(), m_items.size()+getResources().getString(R.string.how_mamy_deselect), Toast.LENGTH_SHORT).show();
						flag = 0;
						btnAMove.setText(getResources().getString(R.string.all_select));
						updateList(list);
					}
				}
			});

	        // 복사버튼
	        Button btnMove = (Button)findViewById( R.id.btnMove );
	        btnMove.setOnClickListener( new OnClickListener() {
		        @Override
		        public void onClick(View v) {	
					switch(flag){
					case 2:
						toastmsg(flag);
						break;
					case 4:
						toastmsg(flag);
						break;
					default:
						SparseBooleanArray checked = list.getCheckedItemPositions(); // 선택된 아이템들을 받음
						
						int f_check = 0;// 선택을 했는지 체크
						// Counts only rows within m_items, so stale positions beyond the list are
						// not counted.
						for(int i=0;i<m_items.size();i++)
							if(checked.get(i))
								f_check++;
						if(f_check != 0)
						{
							createThreadAndDialog_copy(checked); // 복사 시작
							flag = 0; // the checks are cleared when the copy ends
							btnAMove.setText(getResources().getString(R.string.all_select));
						}
						else
							toastmsg(5);
						break;
					}
				}
			});
	        
	        // 삭제버튼
	        Button btnDelete = (Button)findViewById( R.id.btnDelete );
	        btnDelete.setOnClickListener( new OnClickListener() {
		        @Override
		        public void onClick(View v) {   
					switch(flag){
					case 2:
						toastmsg(flag);
						break;
					case 4:
						toastmsg(flag);
						break;
					default:
						int f_check = 0;// 선택을 했는지 체크
						SparseBooleanArray checked = list.getCheckedItemPositions(); // 선택된 아이템들을 받음
						for(int i=0;i<m_items.size();i++)
							if(checked.get(i))
								f_check++;
						// With no row checked, no thread is started and the user is asked to
						// select a file.
						if(f_check != 0)
						{
							createThreadAndDialog_delete(checked);
							flag = 0;
							btnAMove.setText(getResources().getString(R.string.all_select));
						}
						else
							toastmsg(5);				
					}
				}
			});
	       
	}
	
	/**
	 * Back and Menu are handled here; other keys, such as volume, get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// 종료
		case KeyEvent.KEYCODE_BACK:
			
			String alertTitle = getResources().getString(R.string.exit_title);
			
			// Only the positive button ends the app; it moves the task back, finishes, then kills
			// the process. No just closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle(alertTitle)
			.setMessage(getResources().getString(R.string.exit_main1)+"\n"+getResources().getString(R.string.exit_main2))
			.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						moveTaskToBack(true);
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					
					
				}
			})
			.setNegativeButton(getResources().getString(R.string.no), null)
			.show();
			
			break;
			
		// 메뉴	
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
			break;			
		default:
			return super.onKeyDown(keyCode, event);
		}
		
		// Back and Menu are consumed here and don't reach the default handling.
		return true;
	}
	private class ListAsyncTask extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog loadingDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Non-cancelable, so the list can't be used while getFilelist is still running.
			loadingDialog = ProgressDialog.show(context, "", "Waiting...", true, false);
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			chkGF = getFilelist();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after getFilelist has returned, so the adapter is told of
			// new data before checkGF binds it.
			mAdapter.notifyDataSetChanged();
			checkGF();
			loadingDialog.dismiss();
		}
	}
	/**
	 * Runs copyFile with a dialog open, like the thread-and-Handler copy path, but without the
	 * count message or clearing of checks.
	 */
	private class CopyAsyncTask extends AsyncTask<SparseBooleanArray,Void,Void>
	{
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
	 * Runs deleteFile with a dialog open, without the count message, clearing of checks or reload
	 * that handler_del does.
	 */
	private class DelAsyncTask extends AsyncTask<SparseBooleanArray,Void,Void>
	{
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
	 * The background step does nothing; the task only delays invalidateViews to onPostExecute on
	 * the main thread.
	 */
	private class ViewAsyncTask extends AsyncTask<Void,Void,Void>
	{
		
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
			
			list.invalidateViews();
			
		}
	}
	
	
}
