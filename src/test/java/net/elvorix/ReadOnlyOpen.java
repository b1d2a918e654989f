package net.elvorix;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * Robolectric 4.18.1's ShadowLinux opens a file read-write whatever the flags ask, so decoding a
 * picture that was just deleted makes it again, empty. A phone opens it read-only and fails; so
 * does this.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ReadOnlyOpen extends ShadowLinux {
	@Implementation
	@Override
	protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
		if ((flags & OsConstants.O_ACCMODE) != OsConstants.O_RDONLY) {
			return super.open(path, flags, mode);
		}
		try {
			return new RandomAccessFile(path, "r").getFD();
		} catch (IOException e) {
			throw new ErrnoException("open", OsConstants.ENOENT);
		}
	}
}
