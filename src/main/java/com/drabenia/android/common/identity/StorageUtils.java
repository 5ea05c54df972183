/*
 * Reports whether shared external storage is mounted for reading and writing, and how many bytes
 * are free on it, giving -1 when it is not mounted.
 */
package com.drabenia.android.common.identity;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			// Not mounted for reading and writing
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}
	
	public static long getAvailableExternalBytes() {
		long availableBytes = -1L;

		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			
			// Free space is free blocks times block size; for example, 1000 blocks of 4096 bytes
			// give 4096000. Both factors are longs, so large volumes do not overflow int.
			availableBytes = availableBlocks * blockSize;
		}
		
		return availableBytes;
	}
}
