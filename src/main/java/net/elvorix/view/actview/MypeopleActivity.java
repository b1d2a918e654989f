/*
 * Lists the files whose names start with "fullsize" in the profile folder under external storage,
 * newest first, in a multiple-choice list below a banner ad. It lets the user select all rows,
 * copy the checked files into a Profile_Album folder as .png, or delete them. onCreate first
 * checks that the messenger folder exists, then loads the list on a background task. Copy, delete
 * and reload each run on a plain thread behind a non-cancelable progress dialog, and a main-thread
 * Handler finishes each one. The static flag holds the state the buttons switch on: 0 nothing
 * bulk-selected, 1 all selected, 2 no files, 4 no folder. Checked row i always means m_items item
 * i, so the list and m_items must stay in the same order.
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

public class MypeopleActivity extends Activity {
	/**
	 * Static, so all instances share it and it outlives one screen; onCreate resets it to 0.
	 */
	public static int flag = 0;
	public static void setFlag(int iFlag) {
		flag = iFlag;
	}
    /**
     * Sorts newest first: getDate2 holds yyMMddHHmmss, a string of fixed-width digits, so
     * comparing object2 to object1 reverses time order; for example "240105093000" sorts before
     * "231231235959".
     */
    private static final Comparator<MyFile> myComparator = new Comparator<MyFile>() {
        private final Collator collator = Collator.getInstance();
       @Override
       public int compare(MyFile object1, MyFile object2) {
           return collator.compare(object2.getDate2(), object1.getDate2());
           }
       };
    private AdView adView;
    private ArrayList<MyFile> m_items = null;
    private FileListAdapter mAdapter = null;
    private ListView list = null;
	/**
	 * Result of the last getFilelist call; a worker thread writes it and checkGF reads it on the
	 * main thread.
	 */
	boolean chkGF;
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Set in onCreate with a trailing slash, so file names can be appended directly.
	 */
	String dir = null;		 						// 내부저장소 경로
	String chk_dir = SDPath;
	String mypeople_dir = SDPath+"/mypeople/.profile/";				// 마이피플 프로필 사진이 있는 경로
	/**
	 * Counts the files handled by the last copy or delete; each handler shows it in a toast, then
	 * resets it to 0.
	 */
	int checked_size = 0;							// 토스트 메시지를 위해
	private Context context;
	private String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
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
        // Clean up the AdView.
        adView.destroy();
        // m_items and mAdapter stay, since a copy, delete or listing thread may still use them;
        // a null list tells their handlers that the screen is gone.
        adView = null;
		list = null;
        super.onDestroy();
    }
    @SuppressWarnings("deprecation")
	public static int getBitmapOfWidth( String fileName ){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outWidth;
        } catch(Exception e) {
            return 0;
        }
    }
	@SuppressWarnings("deprecation")
	public static int getBitmapOfHeight( String fileName ){
		try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outHeight;
        } catch(Exception e) {
            return 0;
        }
	}
   /**
    * Codes 2 and 4 show the no-files and no-messenger messages, and 0, 1 and 3 show nothing. Any
    * other code, such as the 5 that the copy and delete buttons pass when no row is checked, shows
    * the select-a-file hint.
    */
   public void toastmsg(int i_flag) {
	   switch(i_flag) {
	   case 0:
		  break;
	   case 1:
		   break;
	   case 2:
		   Toast toast2 = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
		   toast2.show();
		   break;
	   case 3:
		   break;
	   case 4:
		   Toast toast4 = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
		   toast4.show();
		   break;
	   default:
		   Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT);
		   toast.show();
		   break;
	   }
   }
   /**
    * Returns true when SDPath has a subdirectory whose name matches the one tested below, ignoring
    * case. Returns false when none matches or when listFiles gives null, as for unreadable
    * storage.
    */
   public boolean chkfolder() {
		File f = new File(chk_dir);
		File[] dirlist = f.listFiles();

		if(dirlist != null) {
			ArrayList<String> tmpList = new ArrayList<String>();
        	
        	for (int i = 0; i < dirlist.length; i++)
        	{
        		if (dirlist[i].isDirectory())
        		{
        			tmpList.add(dirlist[i].getName());
        		}
        	}
        	for (int i = 0; i < tmpList.size(); i++)
        	{
        		String temp = "mypeople";
        		if(tmpList.get(i).toString().equalsIgnoreCase(temp)) {
        			return true;
        	      }
        	}
		}
		return false;
   }
   /**
    * Adds matching files to m_items without clearing it first. Returns true whenever mypeople_dir
    * could be listed, even with no match, and false only when listFiles gives null; checkGF tells
    * the two cases apart.
    */
   public boolean getFilelist() {
		File f = new File(mypeople_dir);
		File[] dirlist = f.listFiles();

		if(dirlist != null) {
		    for (int i = 0; i < dirlist.length; i++)
		    {
		    	// Case-insensitive test of the first 8 characters: "FullSize_01" matches, and a
		    	// name shorter than 8 characters never does.
		    	if(dirlist[i].getName().regionMatches(true, 0, "fullsize", 0, 8)) {
		 			long fileModifyDate = dirlist[i].lastModified(); //파일 변경 시간
		 			Date date = new Date();
		 			date.setTime(fileModifyDate);

		 			SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
		 			// Fixed-width sort key for myComparator, kept apart from the display format,
		 			// which comes from a resource and need not sort in time order.
		 			SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmmss");

		 			// Size text led by a tab, such as "\t640 x 480".
		 			String imageSize = "\t" + getBitmapOfWidth(dirlist[i].getPath()) +" x "+getBitmapOfHeight(dirlist[i].getPath());
		 			MyFile temp = new MyFile(dirlist[i].getName(),simple.format(date), dirlist[i].getPath(), imageSize);
		 			temp.set_Date2(simple2.format(date));
		 			m_items.add(temp);
		    	}	
		    }
		 	Collections.sort(m_items,myComparator);
		    return true;
		}  
		return false;
   }
   /**
    * Created while the activity is built on the main thread, so handleMessage runs there and may
    * touch views and dialogs.
    */
   private Handler handler_list = new Handler() {
   	@Override
   	public void handleMessage(Message msg) {
   		if(list == null) { // the screen is gone, and its window and dialog with it
   			return;
   		}
   		updateList(list);
   		checkGF();
        loadingDialog_list.dismiss();
   	}
   	};
   	private ProgressDialog loadingDialog_list;
   	/**
   	 * Reloads the folder on a plain thread after a delete. The dialog has no title, is
   	 * indeterminate and can't be cancelled, so input stays blocked until handler_list dismisses
   	 * it.
   	 */
   	void createThreadAndDialog() {
        loadingDialog_list = ProgressDialog.show(this, "", getResources().getString(R.string.loading), true, false);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                chkGF = getFilelist();
                handler_list.sendEmptyMessage(0);
            }
        });
        t.start();
    }
   /**
    * Runs on the worker thread. Checked positions index m_items directly, and each checked file is
    * copied to dir + name + ".png". Every checked row is counted, whatever the copy returns.
    */
   public void copyFile(SparseBooleanArray checked) {

	   File path2= new File(dir);
		if (!path2.isDirectory())
		{
			// mkdirs also creates any missing parent folders.
			path2.mkdirs();
		}
		for(int i=0;i < m_items.size();i++) {
			if (checked.get(i))
			{
				FileCopy.copyFile(getApplicationContext(), 
						m_items.get(i).getPath(), dir+m_items.get(i).getName()+".png");
				checked_size++;
			}
		}
   }
   private Handler handler_copy = new Handler() {
	   	@Override
	   	public void handleMessage(Message msg) {
	   		if(list == null) { // the screen is gone
	   			return;
	   		}
	   		// Count first, then the resource text, as in "3" followed by the copied message.
	   		Toast.makeText(getBaseContext(), checked_size+ getResources().getString(R.string.how_mamy_copy), Toast.LENGTH_SHORT).show();
	   		checked_size = 0;
	   		// clearChoices drops the checks, and the updateList inside checkGF re-binds the
	   		// adapter so the rows redraw unchecked.
	   		list.clearChoices();
	   		checkGF();
	        loadingDialog_copy.dismiss();
	   	}
	   	};
   	private ProgressDialog loadingDialog_copy;
   	void createThreadAndDialog_copy(final SparseBooleanArray checked) {
        // checked is the ListView's own checked-position array; the worker reads it while the
        // dialog blocks input.
        loadingDialog_copy = ProgressDialog.show(this, "", getResources().getString(R.string.copying), true, false);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                copyFile(checked);
                handler_copy.sendEmptyMessage(0);
            }
        });
        t.start();
      }
   	private void mediaScan(String aPath) {
        MediaScannerConnection.scanFile(context, new String[] { aPath }, null,
           new MediaScannerConnection.OnScanCompletedListener() {
          public void onScanCompleted(String path, Uri uri) {
           Log.w("ProfileAlbum", "path=" + path + ", uri=" + uri);
           }
         });
       }
   	/**
   	 * Unlike copyFile, this counts only the files whose delete succeeded.
   	 */
   	public void deleteFile(SparseBooleanArray checked) {
   		for(int i = 0; i < m_items.size(); i++) {
   			if (checked.get(i))
			{
   				File del = new File(m_items.get(i).getPath());
   				if(del.delete()) {
   					checked_size++;
   				}
			}
   		}
   	}
   	private Handler handler_del = new Handler() {
	   	@Override
	   	public void handleMessage(Message msg) {
	   		if(list == null) { // the screen is gone
	   			return;
	   		}
	   		Toast.makeText(getBaseContext(), checked_size + getResources().getString(R.string.how_mamy_delete), Toast.LENGTH_SHORT).show();
	   		checked_size = 0;
    		// Before KitKat this broadcast asks the system to rescan storage so deleted images
    		// leave the gallery; from KitKat on, apps are not allowed to send it.
    		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
    			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    		}
	   		list.clearChoices();
	   		checkGF();
	   		// A new adapter over m_items comes first, then a reload on a thread. The reload's
	   		// dialog opens before this one closes, so the screen stays blocked throughout.
	   		refreshList(list);
	   		createThreadAndDialog();
	        loadingDialog_del.dismiss();
	   	}
	   	};
   	private ProgressDialog loadingDialog_del;
   	void createThreadAndDialog_delete(final SparseBooleanArray checked) {
        loadingDialog_del = ProgressDialog.show(this, "", getResources().getString(R.string.deleting), true, false);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFile(checked);
                handler_del.sendEmptyMessage(0);
            }
        });
        t.start();
      }
   /**
    * Marks the state as no files and shows that message, either when the folder could not be
    * listed or when it held no matching file.
    */
   public void checkGF() {
	   if(!chkGF) {
		// Once flag is 2, each of the three buttons only repeats this toast.
		flag = 2;
		toastmsg(flag);
	   }
	   if(chkGF) {
		  updateList(list);
		  if(m_items.size() == 0) {
			  flag =2;
			  toastmsg(flag);
		  }
	   }
   }
	/**
	 * Binding the adapter again is what redraws the list with the current m_items and checks.
	 * runOnUiThread lets worker code call this, and on the main thread it runs at once. The
	 * parameter hides the field of the same name.
	 */
	public void updateList(final ListView list){
	   		// 어댑터 연결은 UI 스레드에서 실행
	 		runOnUiThread(new Runnable() {
	 			@Override
	 			public void run() {
	 				list.setAdapter(mAdapter);
	 	    		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	 	    		list.setItemsCanFocus(false);
	 			}
	 		});
	 	}
	/**
	 * Clears the old adapter, then builds and binds a new one over the same m_items.
	 */
	public void refreshList(ListView list){
 		mAdapter.clear();
 		mAdapter = new FileListAdapter(this, R.layout.row, m_items);
 		updateList(list);
 	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// Set before any copy can use it.
 		dir = SDPath + "/Profile_Album/";						// 파일 하나씩 저장위한 디렉토리
 		
		setContentView(R.layout.mypeopleactivity);
		// Must be set before ListAsyncTask runs below, because its onPreExecute shows a dialog
		// with it.
		this.context = this;
 		
	    adView = new AdView(this);
	    adView.setAdUnitId(MY_AD_UNIT_ID);
	    adView.setAdSize(AdSize.BANNER);
	    LinearLayout layout1 = (LinearLayout)findViewById(R.id.adLayout);
	    layout1.addView(adView);
	    adView.loadAd(new AdRequest.Builder().build());
     	list = (ListView) findViewById(R.id.lv);
    	m_items = new ArrayList<MyFile>();			// 마이피플 저장경로 리스트 , 이미지 크기 리스트
    	mAdapter = new FileListAdapter(this, R.layout.row, m_items);
    	
     	flag = 0;
     	// With no folder, flag 4 makes every button only repeat the no-messenger message.
     	if(!chkfolder()) {
     		flag = 4;
     		toastmsg(flag);
     	} else {
     		new ListAsyncTask().execute();
     	}
 		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id)
			{
				// ViewAsyncTask only invalidates the rows once it completes, so the tapped row's
				// check is redrawn.
				new ViewAsyncTask().execute();
			}
		});
 		final Button btnAMove = (Button) findViewById(R.id.btnAMove);
 		btnAMove.setOnClickListener(new View.OnClickListener() {
 		    public void onClick(View v)
 		       {
 		    		// Toggles the state: 0 checks every row and moves to 1; 2 and 4 repeat their
 		    		// toast; any other value clears every check and returns to 0.
 		    		if(flag == 0) {
 		    			
 		    			for(int i = 0; i < m_items.size(); i++) {
 		    					list.setItemChecked(i, true);
 		    			}
 	 		    		Toast.makeText(getBaseContext(), m_items.size() +getResources().getString(R.string.how_mamy_select), Toast.LENGTH_SHORT).show();
						flag = 1;
	    				btnAMove.setText(getResources().getString(R.string.all_deselect));
 		    		}
 		    		else if(flag ==2 ) {
 		    			toastmsg(flag);
 		    		}
 		    		else if(flag ==4) {
 		    			toastmsg(flag);
 		    		}
 		    		else {
 		    			for(int i = 0; i < m_items.size(); i++) {
 	    					list.setItemChecked(i, false);
 	    				}
 	 		    		Toast.makeText(getBaseContext(), m_items.size() + getResources().getString(R.string.how_mamy_deselect), Toast.LENGTH_SHORT).show();
						flag=0;
	    				btnAMove.setText(getResources().getString(R.string.all_select));
 		    			updateList(list);
 		    		}
 		        }
 		});
 		final Button btnMove = (Button) findViewById(R.id.btnMove);
 		btnMove.setOnClickListener(new View.OnClickListener() {
 		    public void onClick(View v)
 		       {
 		    	switch(flag) {
 		    	case 2:
 		    		toastmsg(flag);
 		    		break;
 		    	case 4:
 		    		toastmsg(flag);
 		    		break;
 		    		default:
 	 		    		int f_check = 0;
 		    		// Counts the checked positions within m_items; for example, rows 0 and 2
 		    		// checked gives 2.
 		    		SparseBooleanArray checked = list.getCheckedItemPositions();
         			for(int i =0;i<m_items.size();i++) {
     		    		if (checked.get(i))
     		    		{
     		    			f_check++;
     		    		} 
     		    	}
 		    		if(f_check != 0) {
	         			createThreadAndDialog_copy(checked);
		    			flag = 0; // the checks are cleared when the copy ends
		    			btnAMove.setText(getResources().getString(R.string.all_select));
 		    		} else {
 		    			// 5 falls through to the select-a-file hint in toastmsg.
 		    			toastmsg(5);
 		    		}

 		    	}
 		        }
 		});
 		final Button btnDelete = (Button) findViewById(R.id.btnDelete);
 		btnDelete.setOnClickListener(new View.OnClickListener() {
 		    public void onClick(View v)
 		       {
 		    		switch(flag) {
 		    		case 2:
 			    		toastmsg(flag);
 			    		break;
 		    		case 4:
 	 		    		toastmsg(flag);
 	 		    		break;
 		    		default:
 		    			int f_check = 0;
 		    			SparseBooleanArray checked = list.getCheckedItemPositions();
 		         		
 		         		for(int i =0;i<m_items.size();i++) {
 		     		    		if (checked.get(i))
 		     		    		{
 		     		    			f_check++;
 		     		    		} 
 		     		    	}
 		         		// Delete starts only when at least one row is checked; the select-all
 		         		// button is reset to its select label and state.
 		         		if(f_check != 0) {
 		    			createThreadAndDialog_delete(checked);
 		    			flag = 0;
 		    			btnAMove.setText(getResources().getString(R.string.all_select));
 	 		    		} else {
 		 		    			toastmsg(5);
 	 		    		}
 		    	}
 		    }
 		});
   }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
			    openOptionsMenu();
			    break;
			// Returning true below consumes the key, so Back only opens this dialog instead of
			// closing the screen.
			case KeyEvent.KEYCODE_BACK:
				String alertTitle = getResources().getString(R.string.exit_title);
				new AlertDialog.Builder(this)
					.setTitle(alertTitle)
					.setMessage(getResources().getString(R.string.exit_main1) + "\n" + getResources().getString(R.string.exit_main2))
					.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Yes sends the task back, finishes the activity and kills the app's
							// own process, which also ends any copy or delete thread still
							// running.
							moveTaskToBack(true);
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton(getResources().getString(R.string.no), null).show();
			break;
			default: // other keys, such as volume, get the default handling
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * First load, started from onCreate: the dialog opens on the main thread, getFilelist runs in
	 * the background, and the result is shown on the main thread.
	 */
	private class ListAsyncTask extends AsyncTask<Void, Void, Void> {
    	ProgressDialog loadingDialog = null;

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		loadingDialog = ProgressDialog.show(context, "" , "Waiting...", true,
    	            false);
    	}

    	@Override
    	protected Void doInBackground(Void... params) {
			chkGF = getFilelist();
			return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		if(list == null) { // the screen is gone
    			return;
    		}
    		// Tells the adapter that m_items grew while the background work ran.
    		mAdapter.notifyDataSetChanged();
    		checkGF();
    		loadingDialog.dismiss();
    	}
    	
    }
	/**
	 * Does no background work; completing it only makes the list redraw its rows.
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
			if(list != null) {
				list.invalidateViews();
			}
		}
		
}
	private class CopyAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing" , "Searching...", true,
		            false);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}

		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			copyFile(params[0]);
			return null;
		}
		
	}
	private class DelAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {
		ProgressDialog loadingDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "Processing" , "Searching...", true,
		            false);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
		}

		@Override
		protected Void doInBackground(SparseBooleanArray... params) {
			deleteFile(params[0]);
			return null;
		}
		
	}
}
