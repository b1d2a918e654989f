/*
 * Scans one file into the media store. The constructor connects at once, the connected callback
 * scans the file, and the completion callback disconnects, so each instance handles one scan.
 */
package net.elvorix.data;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class SingleMediaScanner implements
MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection scanner;
	private File mFile;

	public SingleMediaScanner(Context context, File f) {
		mFile = f;
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	public void onMediaScannerConnected() {
		Log.e("MediaScan", "mFile.getAbsolutePath()=" + mFile.getAbsolutePath());
		// A null MIME type lets the scanner infer the type from the file extension.
		scanner.scanFile(mFile.getAbsolutePath(), null);
	}

	public void onScanCompleted(String path, Uri uri) {
		Log.e("MediaScan", "onScanCompleted");
		scanner.disconnect();
	}

}
