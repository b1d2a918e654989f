package net.elvorix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.io.File;

import net.elvorix.view.actview.KatalkActivity;
import net.elvorix.view.actview.KatalkStoryActivity;
import net.elvorix.view.actview.LineActivity;
import net.elvorix.view.actview.MypeopleActivity;
import net.elvorix.view.actview.TictocActivity;

public class MainActivity extends TabActivity
{
	/**
	 * Resolved once when the activity object is built; the album folder sits directly under the
	 * external storage root.
	 */
	String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	String dir = SDPath + "/Profile_Album/" ;

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Resusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab
		
		// Creates the album folder on each launch when it is not already a directory.
		File path2 = new File(dir);
		if(!path2.isDirectory())
			path2.mkdirs();


	// Create an Intent to launch an Activity for the tab (to be reused)
	intent = new Intent(this, HelpActivity.class);

	// Initialize a TabSpec for each tab and add it to the TabHost
	spec = tabHost.newTabSpec("tab1").setIndicator("", res.getDrawable(R.mipmap.icon)).setContent(intent);
	// Tabs are indexed in the order they are added, not by tag. Help is index 0, and the tags do
	// not follow display order ("tab6" is third). Indicators show icons only, with empty labels.
	tabHost.addTab(spec);	
	
// Create an Intent to launch an Activity for the tab (to be reused)
	intent = new Intent(this, KatalkActivity.class);

	// Initialize a TabSpec for each tab and add it to the TabHost
	spec = tabHost.newTabSpec("tab2").setIndicator("", res.getDrawable(R.drawable.katalk_icon)).setContent(intent); 
	// Each tab keeps the Intent it was given, so reusing the local variable for the next tab does
	// not change tabs already added.
	tabHost.addTab(spec);

	// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent(this, KatalkStoryActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("tab6").setIndicator("", res.getDrawable(R.drawable.kastory_icon)).setContent(intent); 
		tabHost.addTab(spec);
		
	// Create an Intent to launch an Activity for the tab (to be reused)
	intent = new Intent(this, TictocActivity.class);

	// Initialize a TabSpec for each tab and add it to the TabHost
	spec = tabHost.newTabSpec("tab3").setIndicator("", res.getDrawable(R.drawable.tictoc_icon)).setContent(intent);
	tabHost.addTab(spec);
	
	// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent(this, MypeopleActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("tab4").setIndicator("", res.getDrawable(R.drawable.mypeople_icon)).setContent(intent);
		tabHost.addTab(spec);
		
		// Create an Intent to launch an Activity for the tab (to be reused)
				intent = new Intent(this, LineActivity.class);

				// Initialize a TabSpec for each tab and add it to the TabHost
				spec = tabHost.newTabSpec("tab5").setIndicator("", res.getDrawable(R.drawable.line_icon)).setContent(intent);
				tabHost.addTab(spec);
	
	// Opens on index 0, the Help tab.
	tabHost.setCurrentTab(0);
	}
	
    /**
     * Consumes Back, so the default Back handling never runs and Back shows an exit
     * confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)	{	//Exit Activity
        switch (keyCode)	{
        case android.view.KeyEvent.KEYCODE_BACK:
				String alertTitle = getResources().getString(R.string.exit_title);
				 new AlertDialog.Builder(MainActivity.this)
				 .setTitle(alertTitle )
				.setMessage(getResources().getString(R.string.exit_main1) + "\n" + getResources().getString(R.string.exit_main2)  )
				.setPositiveButton(getResources().getString(R.string.yes) , new DialogInterface.OnClickListener()		{
				  public void onClick(DialogInterface dialog, int whichButton) {	
					  							
					  // Killing the process ends every tab's activity, not only this one. No only
					  // dismisses the dialog.
					  MainActivity.this.moveTaskToBack(true);
						MainActivity.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid()) ;
				  }
				})
				.setNegativeButton(getResources().getString(R.string.no), null)
				.show();
        	break;
        default: // other keys, such as volume, get the default handling
        	return super.onKeyDown(keyCode, event);
        }
        return true;
    }


}
