/*
 * Shows the help screen: a banner ad placed in the adLayout container, the installed version name,
 * and three text blocks, each built from three string resources joined by newlines. A Back key
 * press opens a yes/no exit dialog instead of getting the default handling. The ad view created in
 * onCreate is released in onDestroy.
 */
package net.elvorix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends Activity {
	private String MY_AD_UNIT_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;

	
	
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity itself is torn down; it relies on onCreate
		// having assigned adView.
		adView.destroy();
		super.onDestroy();
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.helpactivity);

		// 광고를 생성한다.
		adView=new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);

		// 광고가 붙을 위치를 얻는다.
		LinearLayout layout1=(LinearLayout)findViewById(R.id.adLayout);
		// The banner appears inside the adLayout container, so the helpactivity layout must
		// contain a LinearLayout with that id.
		layout1.addView(adView);

		// 광고를 요청한다.
		AdRequest adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		LinearLayout layout = (LinearLayout) findViewById(R.id.helptopLayout);
		// If getVersionName returns null, string concatenation shows the text "Version : null".
		String version = "Version : " + getVersionName(this);
		TextView ver_tv = (TextView) findViewById(R.id.helpVer);

		ver_tv.setText(version);

		// help_bottom
		TextView help_bottom = (TextView) findViewById(R.id.help_bottom);
		help_bottom.setText(getResources().getString(R.string.help_top1) + "\n"
				+ getResources().getString(R.string.help_top2) + "\n"
				+ getResources().getString(R.string.help_top3));
		// error
		TextView error_body = (TextView) findViewById(R.id.error_body);
		error_body.setText(getResources().getString(R.string.error_body1)
				+ "\n" + getResources().getString(R.string.error_body2) + "\n"
				+ getResources().getString(R.string.error_body3));
		// help_body
		TextView help_body = (TextView) findViewById(R.id.help_body);
		help_body.setText(getResources().getString(R.string.help_body1) + "\n"
				+ getResources().getString(R.string.help_body2) + "\n"
				+ getResources().getString(R.string.help_body3));

	}

	public static String getVersionName(Context context) {
		try {
			// Reads this app's own PackageInfo; flags 0 asks for no extra data beyond fields such
			// as versionName.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found yields null rather than an exception.
			return null;
		}
	}

	/**
	 * Back is consumed by returning true, so it never closes this screen directly and opens an
	 * exit confirmation instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_BACK:
			String alertTitle = getResources().getString(R.string.exit_title);
			// The negative button has no listener, so choosing it only dismisses the dialog and
			// the screen stays open.
			new AlertDialog.Builder(this)
					.setTitle(alertTitle)
					.setMessage(
							getResources().getString(R.string.exit_main1)
									+ "\n"
									+ getResources().getString(R.string.exit_main2))
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Yes sends the task to the background, finishes this
									// activity, then kills the whole process, which ends every
									// activity of the app along with it.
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
		default: // other keys, such as volume, get the default handling
			return super.onKeyDown(keyCode, event);
		}
		// Reached only from the Back case, marking the key as handled.
		return true;
	}
}// end class
