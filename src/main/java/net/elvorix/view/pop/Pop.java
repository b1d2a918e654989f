package net.elvorix.view.pop;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Shows one picture large in a popup over the window of the view it was made with. A tap closes
 * it.
 */
public class Pop {
	private View mView;

	public Pop(View v) {
		mView = v;
	}

	public void show(String path) {
		// Halves the picture until its longer side fits the screen, so a big file does not
		// exhaust memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = mView.getResources().getDisplayMetrics();
		int screen = Math.max(dm.widthPixels, dm.heightPixels);
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longer / options.inSampleSize > screen) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;

		ImageView image = new ImageView(mView.getContext());
		image.setImageBitmap(BitmapFactory.decodeFile(path, options));
		final PopupWindow popup = new PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}
}
