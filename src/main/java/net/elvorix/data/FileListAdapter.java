/*
 * Turns a list of MyFile entries into list rows that show a 50x50 thumbnail, the name, date and
 * size text, and a checkbox. getView inflates a row once and caches its child views in a
 * ViewHolder tag so recycled rows reuse them. It then decodes the image at the entry's path with a
 * power-of-two sample size from getSamplingSize and scales the result. Tapping a thumbnail passes
 * the path to Show, which opens a Pop on the tapped view. The checkbox only mirrors the ListView's
 * checked state for that position.
 */
package net.elvorix.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.elvorix.R;
import net.elvorix.view.pop.Pop;

public class FileListAdapter extends ArrayAdapter<MyFile> {
	private Context mContext;
	private int mLayout;
	private LayoutInflater mInflater;
	/**
	 * This is the same list that is passed to the superclass, so getCount and getItem read its
	 * current contents.
	 */
	private ArrayList<MyFile> items;

	public FileListAdapter(Context context, int textViewResourceId, ArrayList items) {
		super(context, textViewResourceId, items);

		this.mContext = context;
		this.mLayout = textViewResourceId;
		// Unchecked cast of a raw list: a non-MyFile element fails only when it is read as a
		// MyFile in getView.
		this.items = (ArrayList<MyFile>) items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MyFile getItem(int position) {
		return items.get(position);
	}

	public long getItemid(int position) {
		// Delegates to the inherited getItemId, which returns the position itself.
		return super.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled convertView reuses
		// the holder stored in its tag.
		if (v == null) {
			v = mInflater.inflate(mLayout, parent, false);
			holder = new ViewHolder();

			holder.iv = (ImageView) v.findViewById(R.id.icon);
			holder.tt = (TextView) v.findViewById(R.id.toptext);
			holder.bt = (TextView) v.findViewById(R.id.bottomtext);
			holder.rt = (TextView) v.findViewById(R.id.righttext);
			holder.chk = (CheckBox) v.findViewById(R.id.chk);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final MyFile p = items.get(position);
		if (p != null) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			Bitmap tmpBitmap = BitmapFactory.decodeFile(p.getPath(), options);

			options = null;
			Bitmap myBitmap = null;
			try{
				options = new BitmapFactory.Options();
				// This second decode replaces tmpBitmap. The failure value -1 is changed to 2 so
				// that BitmapFactory still gets a valid sample size.
				options.inSampleSize = getSamplingSize(p.getPath());

				if (options.inSampleSize == -1) {
					options.inSampleSize = 2;
				}

								tmpBitmap = BitmapFactory.decodeFile(p.getPath(),options);

				myBitmap = Bitmap.createScaledBitmap (tmpBitmap, 50, 50, true);

			}catch(NullPointerException e){
				e.printStackTrace();
			}
			
			// If scaling threw NullPointerException, myBitmap is still null here and the icon is
			// cleared.
			holder.iv.setImageBitmap(myBitmap);
			
			holder.iv.setClickable(true);
			holder.iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// p is final so the listener captures this row's entry; a recycled row gets a
					// fresh listener on every bind.
					Show(v, p.getPath());
				}
			});

			holder.tt.setText(p.getName());
			holder.bt.setText(p.getDate());
			holder.rt.setText(p.getI_size());

			// The parent must be a ListView, because the checkbox reflects its checked positions
			// rather than any field of MyFile.
			holder.chk.setChecked(((ListView) parent).isItemChecked(position));
			// A non-focusable checkbox lets the row itself keep receiving list item clicks.
			holder.chk.setFocusable(false);
		}
		return v;
	}// end getView...

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView iv;
		public TextView tt;
		public TextView bt;
		public TextView rt;
		public CheckBox chk;
	}

	/**
	 * Returns -1 for a null or empty path, a path that is not a regular file, or an open or read
	 * failure; otherwise returns a power-of-two sample size.
	 */
	private int getSamplingSize(String path) {
		if (path == null || path.length() <= 0)
			return -1;
		int returnSize = -1;
		File item = new File(path);
		if (item.isFile()) {
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inJustDecodeBounds = true; // decode nothing
			FileInputStream fis;
			try {
				fis = new FileInputStream(item);
				// A bounds-only decode fills outWidth and outHeight without allocating pixels.
				BitmapFactory.decodeStream(fis, null, bo);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}

			int scale = 1;

			// Images no larger than 160 px on both sides keep scale 1. Otherwise the scale is 2
			// raised to the rounded log base 2 of the longest side divided by 200. A 1600 px side
			// gives 200/1600 = 0.125, exponent 3, scale 8. A 400 px side gives scale 2. A 180 px
			// side gives round(-0.15) = 0, scale 1.
			if (bo.outHeight > 160 || bo.outWidth > 160) {
				final int sampleTemp = 200;
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(sampleTemp
								/ (double) Math.max(bo.outHeight, bo.outWidth))
								/ Math.log(0.5)));
			}
			returnSize = scale;
		}
		return returnSize;
	}

	private void Show(View v, String path){

		// Each tap builds a new Pop on the tapped view.
		Pop pop = new Pop(v);
		pop.show(path);
		
	}

}
