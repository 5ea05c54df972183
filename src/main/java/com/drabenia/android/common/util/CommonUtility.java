package com.drabenia.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabenia.android.common.identity.FileDownloader;
import com.drabenia.android.common.identity.ValueUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the older screens: dip to pixels, and thumbnails fetched from a URL (shown, or
 * saved to a file).
 */
public class CommonUtility {

	public static int DipToInt(Context context, int dip) {
		return ValueUtils.dpToPx(context, dip);
	}

	/**
	 * Downloads and decodes the image at url; a width and height above 0 scale it to that size,
	 * -1 keeps its own. Null when the download or the decoding fails.
	 */
	public Bitmap getBitmapFromURL(String url, int width, int height) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			is = conn.getInputStream();
			// decodeStream gives null for data that is not an image; that null is returned as it
			// is.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Scales only when both sizes are above 0; any size at 0 or below keeps the decoded
			// size.
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed and the connection released on every path; a failing close is
			// ignored.
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	/** Writes the image at url to the file at path; true only when all of it was written. */
	public boolean saveBitmapFromURL(String url, String path) {
		return new FileDownloader().downloadFile(url, path);
	}
}
