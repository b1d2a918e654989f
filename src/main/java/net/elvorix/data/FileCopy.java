package net.elvorix.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one file's bytes to a target path, then hands the copy to the media scanner so it shows
 * in the gallery. A failed copy is logged, not thrown.
 */
public class FileCopy {

	public static void copyFile(Context context, String sourcePath, String targetPath) {
		try (InputStream in = new FileInputStream(sourcePath);
				OutputStream out = new FileOutputStream(targetPath)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			Log.e("FileCopy", "copy failed: " + sourcePath + " -> " + targetPath, e);
			return;
		}
		new SingleMediaScanner(context, new File(targetPath));
	}
}
