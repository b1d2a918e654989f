/*
 * Lists the larger images found under a messenger's cache folder on external storage, newest
 * first, and lets the user check rows to copy them into a Profile_Album folder or delete them.
 * onCreate first checks that the messenger's data folder exists, then ListAsyncTask walks the
 * cache tree on a background thread and fills m_items, which a FileListAdapter shows in a
 * multiple-choice ListView. Copy and delete each run on a plain thread that counts its work in
 * checked_size and then messages a main-thread Handler, which shows the count, clears the checks
 * and redraws the list. The static flag holds the screen state (0 nothing selected, 1 all
 * selected, 2 no files, 4 messenger folder absent) and decides what each button does. A banner ad
 * is added to the layout at creation and destroyed with the activity.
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

public class KatalkActivity extends Activity { 
	// Values for Flag ...
	public static int flag = 0; 
	
	/**
	 * onCreate calls this with 0, so a new screen starts in the "nothing selected" state whatever
	 * an earlier one left.
	 */
	public static void setFlag(int iFlag){
		flag = iFlag;
	}
	
	// Remember instance state ...
	@Override 
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	// Remember instance state ...
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// No list, check or flag data is put in the bundle; after recreation onCreate rebuilds the
		// list from disk and resets flag to 0.
		super.onSaveInstanceState(savedInstanceState);
	}

/****************************************************************************************************/	
/********************************************화면전환*************************************************/
/****************************************************************************************************/	
	
	@Override 
	protected void onResume() {
		super.onResume(); 
	}
	
	@Override
	public void onDestroy() {
		// The banner is destroyed first, while adView still points at it; the field is cleared
		// only afterwards.
		adView.destroy();
		
		// m_items and mAdapter stay, since a copy, delete or listing thread may still use them;
		// a null list tells their handlers that the screen is gone.
		adView = null;
		list = null;
		
		super.onDestroy();
	}
	
	
/****************************************************************************************************/	
/********************************************기본변수************************************************/
/****************************************************************************************************/

	// Item list
	private ArrayList<MyFile> m_items = null; 
	
	// Adapter
	private FileListAdapter mAdapter = null; 
		
	//Listview
	private ListView list = null; 
	
	// Custom comparator instance ...
	private static final Comparator<MyFile> myComparator = new Comparator<MyFile>() {
		// Collator instance ...
		private final Collator collator = Collator.getInstance();			
		
		public int compare(MyFile object1, MyFile object2) { 
			// Arguments are swapped, so the larger yyMMddHHmmss stamp, the more recent file, sorts
			// first; equal-length digit strings compare digit by digit.
			return collator.compare(object2.getDate2(),object1.getDate2());
		} 
	};
	
	//Get SDcard path ...
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Copy target, set in onCreate to SDPath + "/Profile_Album/"; it must end in "/" because
	 * copyFile appends file names straight onto it.
	 */
	String dir = null;
	/**
	 * Parent folder that chkfolder lists to find the messenger's package directory.
	 */
	String chk_dir = SDPath+ "/Android/data/";
	/**
	 * Root of the tree that getFilelist walks; if it cannot be listed, the screen reports no
	 * files.
	 */
	String katalk_dir = SDPath+ "/Android/data/com.kakao.talk/cache/";
	 /**
	  * Result of the last getFilelist run: false only when the cache folder could not be listed,
	  * not when it held no images.
	  */
	 boolean chkGF;
	 /**
	  * Written by the copy or delete worker thread, then read and reset to 0 by the matching
	  * handler on the main thread.
	  */
	 int checked_size=0;
	
	//AD Banner
	private AdView adView;
	private String MY_AD_UNIT_ID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	 
	/**
	 * Shown by createThreadAndDialog_copy and dismissed only by handler_copy, so the screen stays
	 * blocked until the copy thread reports back.
	 */
	private ProgressDialog loadingDialog_copy;
	private ProgressDialog loadingDialog_del;
	/**
	 * Set to this in onCreate; ListAsyncTask and the other tasks show their dialogs with it, so it
	 * must be set before any task starts.
	 */
	private Context context;
		
	
	/****************************************************************************************************/	
	/********************************************쓰레드 처리**********************************************/
	/****************************************************************************************************/	
	private Handler handler_copy = new Handler(){
	    
		// The no-argument Handler is bound to the thread that built the activity, the main thread,
		// so this runs there and may touch views.
		@Override
	    public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone, and its window and dialog with it
				return;
			}
						
			// The count comes first, so three copied rows give "3" followed by the how_mamy_copy
			// text.
			Toast.makeText( getBaseContext(),checked_size+getResources().getString(R.string.how_mamy_copy), Toast.LENGTH_SHORT).show();
			// Reset so the next copy or delete counts from zero.
			checked_size = 0;
			
			list.clearChoices(); //체크해제
			
			// Rebinds the adapter when files were found, or shows the no-file toast.
			checkGF();
			
			// Dismissed last, after the list is already redrawn.
			loadingDialog_copy.dismiss();
	   }
	}; 
	
	private Handler handler_del = new Handler(){
	    
		@Override
	    public void handleMessage(Message msg) {
			if (list == null) { // the screen is gone
				return;
			}
						
			Toast.makeText( getBaseContext(), checked_size+getResources().getString(R.string.how_mamy_delete), Toast.LENGTH_SHORT).show();
			checked_size = 0;
			// Only below API 19 is a media-mounted broadcast sent to make the media store rescan
			// storage; on newer versions no rescan is requested here.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){//19미만
				
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+ Environment.getExternalStorageDirectory())));  
			}
			
			list.clearChoices(); //체크해제
			
			checkGF();
			
			// Swaps in a fresh adapter over m_items before the new scan adds to it.
			refreshList(list);
			
			 // Get file list ...
			new ListAsyncTask().execute();
			
			loadingDialog_del.dismiss();
	   }
	};
	
	
	/****************************************************************************************************/	
	/********************************************기본메소드**********************************************/
	/****************************************************************************************************/	
	
  	public static int getBitmapOfWidth(String fileName) {

  		  // With inJustDecodeBounds only the image header is read and outWidth filled, so no pixel
  		  // memory is allocated.
  		  try {
  		            BitmapFactory.Options options = new BitmapFactory.Options();
  		            options.inJustDecodeBounds = true;
  		            BitmapFactory.decodeFile(fileName, options);
  		            return options.outWidth;
  		  } catch (Exception e) {
  		        // Any exception yields 0, which isBigFile's range test rejects.
  		        return 0;
  		  }
  	}

  	/**
  	 * Same header-only decode as getBitmapOfWidth, returning the height instead.
  	 */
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
   	 * Only 2 (no file), 4 (messenger folder absent) and values outside 0–4, such as the 5 the copy
   	 * and delete buttons pass when nothing is checked, produce a toast; 0, 1 and 3 are silent.
   	 */
   	public void toastmsg(int i_flag) {
   			Toast mToast;
   			switch (i_flag) {
   	        case 0: //	일반적인 상황
   	        	break;
   	        case 1: //	모두선택
   	        	break;
   	        case 2: //	파일없삼
   	        	mToast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
   	        	mToast.show();
   	        	break;
   	        case 3: //	파일삭제
   	        	break;
   			case 4: //	메신져설치
   	        	mToast = Toast.makeText(getBaseContext(), getResources().getString(R.string.no_messenger), Toast.LENGTH_SHORT);
   	        	mToast.show();
   	        	break;		
   	        default:
   	        	mToast = Toast.makeText(getBaseContext(), getResources().getString(R.string.select_file), Toast.LENGTH_SHORT); //	모두해제
   	        	mToast.show();
   			}
   	}
   	
   	public boolean chkfolder() { // 설치된앱 리스트 중 메신저 패키지명을 확인합니다.

   			// listFiles returns null when chk_dir is missing or unreadable, which takes the else
   			// branch and reports the messenger as absent.
   			File f = new File(chk_dir);
   			File[] dirlist = f.listFiles();

   			if (dirlist != null) { // null이 아닐경우
   				// Only directory names are kept, since an installed package shows up as a folder
   				// here.
   				ArrayList tmpList = new ArrayList();

   				for (int i = 0; i < dirlist.length; i++) { // 하위 폴더 갯수만큼 loop
   																// 돌려서 가져옵니다.
   					if (dirlist[i].isDirectory()) {
   						tmpList.add(dirlist[i].getName()); 
   					}
   				}

   				for (int i = 0; i < tmpList.size(); i++) { 

   					String temp = "com.kakao.talk"; 

   					// Case-insensitive match against the fixed package name; the first hit ends
   					// the search.
   					if (tmpList.get(i).toString().equalsIgnoreCase(temp) == true) {

   						//메신져가 설치되어있음
   						return true;
   					}
   				}
   				//메신져가 설치되어있지 않음
   				return false;

   			} else {
   				//메신져가 설치되어있지 않음
   				return false;
   			}
   	}
   	
	/**
	 * A file passes only if both sides are strictly between 160 and 2000 pixels: 1080 x 1920
	 * passes, 160 x 500 fails on width, 2000 x 800 fails too.
	 */
	private boolean isBigFile(String aFilePath)
	{
	 	boolean isWidth = false;
	 	boolean isHeight = false;
	 	
	 	if( aFilePath != null )
    	{
	 		int width = getBitmapOfWidth( aFilePath );
		 	int height = getBitmapOfHeight( aFilePath );
		 	
		 	// Non-images fail here, since getBitmapOfWidth then reports no positive size.
		 	if( width >160 && width < 2000)
		 	{
		 		isWidth = true;
		 	}
		 	if( height >160 && height < 2000)
		 	{
		 		isHeight = true;
		 	}
    	}
    		 
		return (isWidth && isHeight) ;
	}
    	
   	/**
	 * 목록 재생성
	 * @param aTempList - 하위보기 재귀콜 됨
	 */
    private void getAnotherFilelist(ArrayList aTempList)
   	{
    	// Each call handles one depth level of folders; a null list ends the walk.
    	if( aTempList != null  )
    	{
    		// Collects this level's subfolders so the next recursive call handles them, making
    		// recursion depth equal to folder depth.
    		ArrayList tmpList = new ArrayList();
    		
    		for (int i = 0; i < aTempList.size(); i++)
	         {
	             File f2 = new File(aTempList.get(i).toString());
	             // Unreadable folders give null and are skipped without stopping the others.
	             File[] folderList = f2.listFiles();
	             
	             if( folderList != null )
	             {
	            	 for (int j = 0; j < folderList.length; j++) 
		             {
		                 if (folderList[j].isFile()) // 파일일 경우
		                 {
		                	 long fileModifyDate1 = folderList[j].lastModified(); 
		                     Date date1 = new Date(); 
		                     date1.setTime(fileModifyDate1); 
		                                               
		                     // 텍스트형태 변환
		                     SimpleDateFormat f_simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
		                     // This fixed stamp only feeds the sort key; the locale-dependent
		                     // format above is what the row shows.
		                     SimpleDateFormat f_simple2 = new SimpleDateFormat("yyMMddHHmmss");
		                     
		                     if( isBigFile( folderList[j].getPath() ) )
		                     {
		                    	 String imageSize = "\t"+getBitmapOfWidth(folderList[j].getPath()) + " x " + getBitmapOfHeight(folderList[j].getPath());	                         
		                    	 //포맷팅한 날짜 넘기고 리스트에 추가
		                    	 MyFile temp = new MyFile(("k_"+folderList[j].getName()),f_simple.format(date1), folderList[j].getPath(),imageSize );
		                    	 // Sort key read by myComparator through getDate2.
		                    	 temp.set_Date2(f_simple2.format(date1));
		                    	 m_items.add(temp);
		                     }
		                 }
		                 else
		                 {
		                	 // Below the top level every subfolder is walked; checkPassFolder
		                	 // filters only the cache folder's direct children.
		                	 tmpList.add( folderList[j].getPath() );
		                 }
		             }
	             }
	          }
    		
    		// Recursion stops when this level had no subfolders.
    		if( tmpList != null && tmpList.isEmpty() == false )
    		{
    			getAnotherFilelist( tmpList);
    		}
    	}
   	}
    
    /**
	 * 목록 생성
	 * @return true or false
	 */
 	private boolean getFilelist()
 	  	 {
	 		// Walks the cache folder: files directly in it are checked here, and allowed
	 		// subfolders go to getAnotherFilelist; the whole result is then sorted.
	 		File f = new File(katalk_dir);
		 		
	         // Null when the folder is missing or unreadable, which makes the method return false.
	         File[] listFiles = f.listFiles(); 
	  		
	  		if(listFiles != null){
	  			
	  			ArrayList tmpList = new ArrayList();
	  				
	  		for (int i = 0; i < listFiles.length; i++)
	         {
		             if (listFiles[i].isFile()) // 파일일 경우
		             {
				    	 long fileModifyDate = listFiles[i].lastModified(); 
		                    // long형을 Date형으로 변환 
		                Date date = new Date(); 
		                date.setTime(fileModifyDate);
		                                          
		                // 텍스트형태 변환
		                SimpleDateFormat simple = new SimpleDateFormat(getResources().getString(R.string.date_Format));
		                SimpleDateFormat simple2 = new SimpleDateFormat("yyMMddHHmmss");
		                
		                // Only images inside the size window become rows; the "k_" prefix also
		                // becomes the copied file's name.
		                if( isBigFile( listFiles[i].getPath() ) )
		                 {
		                	  String imageSize = "\t"+getBitmapOfWidth(listFiles[i].getPath()) + " x " + getBitmapOfHeight(listFiles[i].getPath());	                         
		                  	  
		                	  //포맷팅한 날짜 넘기고 리스트에 추가
		                 	MyFile temp = new MyFile(("k_"+listFiles[i].getName()),simple.format(date),  listFiles[i].getPath(), imageSize );
		                 	temp.set_Date2(simple2.format(date));
		                 	m_items.add(temp);
		                 }
		             }
		             else if (checkPassFolder(listFiles[i].getName())) // 폴더일경우
		             {
		            	 // Skipped folder names come from checkPassFolder.
		            	 tmpList.add( listFiles[i].getPath() );
		             }
	         }
	  		
	  		
	  		
	  		if( tmpList != null && tmpList.isEmpty() == false )
    		{
    			getAnotherFilelist( tmpList);
    		}
	  		
			// Sorting happens once, after all levels have been added, so rows from different
			// depths interleave by time.
			if (m_items != null && myComparator != null) {
		 			Collections.sort(m_items, myComparator);
		 		}
	  		
	  		// True even when no image qualified; checkGF tells that case apart by the list size.
	  		return true;
	  		
	  		}else{
	  		
		  		return false;
		  	
	  		}
 	  	
 	  	 }
 	
 	/**
 	 * Returns false for the listed cache subfolders, which are not walked; matching is exact and
 	 * case-sensitive, and a null name counts as walkable.
 	 */
 	private boolean checkPassFolder(String aName)
 	{
 		boolean isCheck = true;
 		
 		if ( aName != null )
 		{
 			if ( "banner".equals( aName ) ||
 				 "emoticon_dir".equals( aName ) ||
 				 "imageEditor".equals( aName ) ||
 				 "ImageEditThumbnail".equals( aName ) ||
 				 "other".equals( aName ) ||
 				 "uil-images".equals( aName ) ||
 				 "GifView".equals( aName ) )
 			{
 				isCheck = false;
 			}
 		}
 		
 		return isCheck;
 	}
 	

 	/**
	 * 파일 복사
	 */

	public void copyFile(SparseBooleanArray checked) {
		// mkdirs creates Profile_Album and any missing parents on the first copy.
		File path2 = new File(dir);
		if (path2 != null) {
			if (path2.isDirectory() == false) {

				path2.mkdirs();
			}
		}
		// Positions in checked line up with m_items indices, since the adapter shows m_items in
		// order.
		for (int i = 0; i < m_items.size(); i++) {

			if (checked.get(i)) {
				// A cache file named abc, listed as "k_abc", is copied to dir + "k_abc.png"
				// whatever its real format.
				FileCopy.copyFile(this.getApplicationContext(), m_items.get(i)
						.getPath(), dir + m_items.get(i).getName() + ".png");
				// Counts every copy attempt, so the toast shows the number of checked rows.
				checked_size = checked_size + 1;

			}
		}
	}

	

	// Thread + ProgressDialog 만들기

	void createThreadAndDialog_copy(final SparseBooleanArray checked) {
		// 프로그레스 다이얼로그를 시작한다.
		loadingDialog_copy = ProgressDialog.show(KatalkActivity.this, "", getResources().getString(R.string.copying), true, false);
		// 쓰레드를 만든다.
		Thread thread = new Thread(new Runnable() {
			// Runs off the main thread; the empty message afterwards hands control back to
			// handler_copy on the main thread.
			public void run() { // 그 동안

				copyFile(checked);

				handler_copy.sendEmptyMessage(0); // 핸들러에게 메세지 보냄.

			}
		});
		thread.start();
	}

	// 파일넣기	
	private void mediaScan(String aPath){
		 // Asks the media scanner to index one path; the listener only logs the path and resulting
		 // URI once the scan finishes.
		 MediaScannerConnection.scanFile(

		 context,

		 new String[] { aPath },

		 null,

		 new MediaScannerConnection.OnScanCompletedListener() {

		 public void onScanCompleted(String path, Uri uri) {

		 Log.w("ProfileAlbum", "path="+path+", uri="+uri);

		 }

		 });
	}

	/**
	 * 파일 삭제
	 * 
	 * @param checked
	 *            - 체크된 항목
	 */
	public void deleteFile(SparseBooleanArray checked) {

		for (int i = 0; i < m_items.size(); i++) {

			// Unlike copyFile, only deletes that succeed are counted: ten checked rows with two
			// failures give a toast of 8.
			if (checked.get(i)) {

				File del = new File(m_items.get(i).getPath());
				if (del.delete()) {
					checked_size = checked_size + 1;
				}
			}

		}

	}

	/**
	 * Shows an indeterminate, non-cancelable dialog, then starts the worker; handler_del dismisses
	 * the dialog when the thread is done.
	 */
	void createThreadAndDialog_delete(final SparseBooleanArray checked) {

		// 프로그레스 다이얼로그를 시작한다.
		loadingDialog_del = ProgressDialog.show(KatalkActivity.this, "", getResources().getString(R.string.deleting), true, false);
		// 쓰레드를 만든다.
		Thread thread = new Thread(new Runnable() {
			public void run() { // 그 동안

				deleteFile(checked);

				handler_del.sendEmptyMessage(0); // 핸들러에게 메세지 보냄.

			}
		});
		thread.start();
	}

	// chkGF에 따라서 목록을 갱신하거나, 파일이 없으면 안내 메시지를 띄웁니다.
	public void checkGF() {

		// No readable cache folder: flag 2 makes every button show the no-file toast.
		if (chkGF == false) {

			flag = 2;
			toastmsg(flag); 

		}

		if (chkGF == true) {

			// Files were listed: the adapter is rebound, and an empty result still sets flag 2.
			updateList(list);

			if (m_items.size() == 0) {

				flag = 2;
				toastmsg(flag);

			}

		}
	}

	// 데이터를 갱신합니다.
	public void updateList(final ListView list) {
		// runOnUiThread runs the block at once when already on the main thread, otherwise posts it
		// there.
		runOnUiThread(new Runnable() {
			public void run() {

				// Setting the adapter again redraws every row from the current m_items.
				list.setAdapter(mAdapter); // 만들어 둔 컨버터와 연결

				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); 

				list.setItemsCanFocus(false);
			}
		});
	}
	
	// 데이터를 지우고 다시 갱신합니다.
	public void refreshList(final ListView list) {
		// The old adapter is cleared before being replaced by a new one over the same m_items
		// list.
		mAdapter.clear();

		mAdapter = new FileListAdapter(this, R.layout.row, m_items);


		updateList(list);
	}
/****************************************************************************************************/	
/********************************************옵션메뉴************************************************/
/****************************************************************************************************/	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the options menu; back asks before quitting.
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU: // 메뉴 버튼이 눌렸을 때
			 openOptionsMenu(); // 메뉴를 열어준다.
			 break;
		case KeyEvent.KEYCODE_BACK: // 취소 버튼이 눌렸을 때
			// 종료 다이얼로그를 창을 띄워준다.
			String alertTitle = getResources().getString(R.string.exit_title);

			AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle(
					alertTitle).setMessage(
					getResources().getString(R.string.exit_main1) + "\n"
							+ getResources().getString(R.string.exit_main2));

			alert.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Yes sends the task to the back, finishes the activity and then kills
							// the whole process, so any running copy or delete thread stops with
							// it.
							KatalkActivity.this.moveTaskToBack(true);
							KatalkActivity.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());

						}
					});

			alert.setNegativeButton(getResources().getString(R.string.no), null);

			alert.show();

			break;
		default: // other keys, such as volume, get the default handling
			return super.onKeyDown(keyCode, event);
		}

		// Returning true marks menu and back as consumed, so the default back behaviour never
		// runs.
		return true;
	}

	/****************************************************************************************************/	
	/******************************************AsyncTask Class********************************************/
	/****************************************************************************************************/
	
	//ListView를 만든다
   	private class ListAsyncTask extends AsyncTask<Void, Void, Void> {
    	/**
    	 * Lists the cache images off the main thread behind a "Waiting..." dialog.
    	 */
    	ProgressDialog loadingDialog = null;
	
		protected void onPreExecute() {
			super.onPreExecute();
			
			loadingDialog = ProgressDialog.show(context, "", "Waiting...", true, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
	         				
			// chkGF is written on the background thread and read by checkGF in onPostExecute on
			// the main thread.
			chkGF=getFilelist(); // 파일이 있는지 확인하고 boolean값으로 반환
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (list == null) { // the screen is gone
				return;
			}
				    			
			// The adapter is told about rows added while the scan ran.
			mAdapter.notifyDataSetChanged(); // 어댑터의 값을 갱신하고
		
			checkGF(); // 파일이 있는지 확인하고, 화면을 갱신
		
			loadingDialog.dismiss();
		}
	}
   	
   // 체크된 리스트를 복사합니다.
  	private class CopyAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void> {
  		
  		/**
  		 * Same copy as the thread path, but onPostExecute shows no count, keeps the checks and
  		 * does not reset checked_size.
  		 */
  		ProgressDialog loadingDialog = null;
  		
  		protected void onPreExecute() {
  			super.onPreExecute();
  			
  			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
  		}
  		
  		@Override
  		protected Void doInBackground(SparseBooleanArray... checked) {
  			copyFile( checked[0] );
  			
  			return null;
  		}
  		protected void onPostExecute(Void result) {
  			super.onPostExecute(result);
  			
  			mAdapter.notifyDataSetChanged();
  			
  			loadingDialog.dismiss();
  		}
  	}
  	
  	
 	// 체크된 리스트를 삭제합니다.
 	private class DelAsyncTask extends AsyncTask<SparseBooleanArray, Void, Void>{
 		/**
 		 * Same delete as the thread path, but it only refreshes the adapter and does not rescan
 		 * the folder.
 		 */
 		ProgressDialog loadingDialog = null;
  		
  		protected void onPreExecute() {
  			super.onPreExecute();
  			
  			loadingDialog = ProgressDialog.show(context, "Processing", "Searching...", true, false);
  		}
  		@Override
  		protected Void doInBackground(SparseBooleanArray...checked) {
  			
  			deleteFile( checked[0] );  			
  			return null;
  		}
  		
  		protected void onPostExecute(Void result) {
  			super.onPostExecute(result);
  			
  			mAdapter.notifyDataSetChanged();
  
  			loadingDialog.dismiss();
  		}
 	}
    
    //중간 작업을 처리하는 TASK
    private class ViewAsyncTask extends AsyncTask<Void, Void, Void>{
    	   		
    	/**
    	 * Does no background work; it is used only to redraw the list after a tap.
    	 */
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	@Override
    	protected Void doInBackground(Void...params) {
 			return null;
    	}
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
    		// Runs on the main thread once the empty background step ends, so rows redraw with
    		// their new checked state.
    		if (list != null) {
    			list.invalidateViews();
    		}
    	}
    }
 	/****************************************************************************************************/	
    /********************************************Create************************************************/
    /****************************************************************************************************/	
 	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
       super.onCreate(savedInstanceState);
       setContentView(R.layout.katalkactivity);  
       // dir is set before the buttons exist, so copyFile always has a target.
       dir = SDPath+"/Profile_Album/";

     	context = this;

       /*                                     광고시작      							*/
   	   adView = new AdView(this);
   	   adView.setAdUnitId(MY_AD_UNIT_ID);
   	   adView.setAdSize(AdSize.BANNER);
   	 
   	   // The banner is added to the adLayout container of the inflated layout.
   	   LinearLayout layout1 = (LinearLayout)findViewById(R.id.adLayout);
   	   layout1.addView(adView);
   	   adView.loadAd(new AdRequest.Builder().build());	   	 
   	 	
	   /*                                     광고종료      							*/
   	        
       list = (ListView) findViewById(R.id.lv); // id 매핑 
       
       // m_items and mAdapter must exist before ListAsyncTask runs, since the scan fills this list
       // and onPostExecute notifies this adapter.
       m_items = new ArrayList<MyFile>(); // 객체 생성 
       
       mAdapter = new FileListAdapter(this, R.layout.row, m_items); // 어댑터 설정

       setFlag(0);

       // Without the messenger folder no scan runs and flag 4 makes every button show the same
       // toast.
       if (chkfolder() == false) { // 메신저 설치여부확인

       flag = 4;

       toastmsg(flag);

       } else {
       
       // Get file list ...
       new ListAsyncTask().execute();
       }
       
      
      // Each row tap only schedules a redraw; checking itself is handled by the ListView's
      // multiple-choice mode.
      AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

   		@Override
   		public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
   			
   			// List view update ...
   			new ViewAsyncTask().execute();
   		}
   	};
   	list.setOnItemClickListener(itemClick);
        
     	//전체선택, 전체해제하는 버튼
     	
     	final Button btnAMove = (Button) findViewById(R.id.btnAMove);
     	btnAMove.setOnClickListener(new View.OnClickListener() { 	            
 	     	@Override 
 	     	public void onClick(View arg0) { 
 	     		// Flag 0 checks every row and switches to 1; flag 1, or any value other than 0, 2
 	     		// and 4, unchecks all and returns to 0; the position of default among the labels
 	     		// does not change which case matches.
 	     		switch (flag) {
 	            case 0: // Flag = 0 전체선택

 	            	//매핑된 await내용을 선택해줌	            		            	
 	            	for (int i = 0; i < m_items.size(); i++) 
 	            	list.setItemChecked(i, true);

 	    			// Reports m_items.size(), so twelve rows give "12" followed by the
 	    			// how_mamy_select text.
 	    			Toast.makeText(getBaseContext(), m_items.size()+ getResources().getString(R.string.how_mamy_select), Toast.LENGTH_SHORT).show();
 	            	flag = 1;

 	            	btnAMove.setText(getResources().getString(R.string.all_deselect));

 	            	break;

 	            default: // 그 밖의 Flag 전체해제
 	            	
 	            	// 매핑된 await내용을 전체선택해제해줌
 	            	for (int i = 0; i < m_items.size(); i++) 
 	            	list.setItemChecked(i, false);

 	    			Toast.makeText(getBaseContext(), m_items.size()+getResources().getString(R.string.how_mamy_deselect), Toast.LENGTH_SHORT).show(); 
 	            	flag = 0;

 	            	btnAMove.setText(getResources().getString(R.string.all_select));

 	            	// 해당 리스트 업데이트
 	            	updateList(list);

 	            	break;

 	            case 2: // Flag = 2 파일없삼!
 	            	toastmsg(flag); 
 	            	break;
 					
 	            case 4: // Flag = 4 메신져미설치
 	                	toastmsg(flag); 
 	                	break;
 				}
 	     	} 
     	});
     	
     	//Copy 버튼
     	final Button btnMove = (Button) findViewById(R.id.btnMove);
     	btnMove.setOnClickListener(new View.OnClickListener() { 	            
     		@Override 
 	     	public void onClick(View arg0) { 
 	     		// Flags 2 and 4 only show their toast; any other value goes on to copy the checked
 	     		// rows.
 	     		switch (flag) {
 	            case 2: // 파일없삼!
 	            	toastmsg(flag); 
 	            	break;
 				
 	            case 4: 
 	                	toastmsg(flag); 
 	                	break;
 				
 	            default:
 	            	
 	            	//체크된 리스트를 가져옵니다.
  	     			SparseBooleanArray checked = list.getCheckedItemPositions();

  	     			// 갯수가 0개 일때 만들어주는 갯수!
  	     			int count =0; 	
  	     			
  	     			// Only positions inside m_items are counted, so stale positions beyond the
  	     			// list are ignored.
  	     			for(int i=0; i < m_items.size(); i++){
  	     				
  	     				if (checked.get(i)){
  	     					count=count+1;
  	     				}
  	     				
  	     			}
  	    			// 선택 된 만큼 작업합니다.
  	     			if (count != 0) {
  	     				// Returns at once; the copy continues on its own thread behind the dialog.
  	     				createThreadAndDialog_copy(checked);
  	     			flag = 0; // the checks are cleared when the copy ends
  	     			btnAMove.setText(getResources().getString(R.string.all_select));
  	     			} else {
  	     			toastmsg(5); //	모두해제
  	     				
  	     			}
 				}
 	     	} 
	     });
		        

			// Delete 버튼
			final Button btnDelete = (Button) findViewById(R.id.btnDelete);
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Mirrors the copy button: flags 2 and 4 only toast, otherwise the checked
					// rows are deleted.
					switch (flag) {
					case 2: // 파일없삼!
						toastmsg(flag);
						break;
					case 4: 
						toastmsg(flag);
						break;
					default:
						 // 갯수가 0개 일때 만들어주는 갯수!
                        int count = 0; 
                        //체크된 리스트를 가져옵니다.
                        SparseBooleanArray checked = list.getCheckedItemPositions();
                        
						// Counts checked rows the same way as the copy button; zero checked shows
						// the select-file toast.
						for (int i = 0; i < m_items.size(); i++) {
                        	if (checked.get(i)) {
                                count = count + 1;
                            }
                        } 
                        // 선택 된 만큼 작업합니다.
                        if (count != 0) { 
                            // The checks are cleared when the delete ends, so the select button
                            // goes back to select-all, label and flag alike.
                            createThreadAndDialog_delete(checked);
                            flag = 0;
                            btnAMove.setText(getResources().getString(R.string.all_select));
                        } else {
                            toastmsg(5); // 모두해제
                        }
					}
				}
			});
	    }
    }
