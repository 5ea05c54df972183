/*
 * Holds two unrelated helpers. One inserts thousands separators into a numeric string. The other
 * downloads a URL with the Apache HTTP client, writes the body to a file path and reports success
 * as a boolean.
 */
package com.drabenia.android.common.identity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {
	/**
	 * Walks the characters from the right and puts a comma before every third one unless it is the
	 * first character, so "1234567" becomes "1,234,567" and "123" stays "123". Null or empty input
	 * returns "0".
	 */
	public static String formatWithCommas(String value) {
		if (value == null || value.equals("")) {
			return "0";
		}
		
		int len = value.length();
		String formatted = new String();
		
		for (int i = len - 1, count = 0; i >= 0; i--) {
			formatted = value.charAt(i) + formatted;
			count++;
			
			if (i > 0 && count == 3) {
				formatted = "," + formatted;
				count = 0;
			}
		}
		
		return formatted;
	}
	
	/**
	 * Returns true only after a 2xx response has been written fully to savePathOnly. A null
	 * argument, a non-2xx status or any exception, such as a malformed URL or an I/O error, gives
	 * false; exceptions are printed first.
	 */
	public boolean downloadFile(String dpageurl, String savePathOnly) {
		if ((dpageurl == null) || (savePathOnly == null)) {
			return false;
		}

		URL url = null;
		FileOutputStream fos = null;
		InputStream is = null;
		boolean rt = false;

		try {
			url = new URL(dpageurl);

			HttpGet get = null;
			try {
				get = new HttpGet(url.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				return false;
			}
			HttpEntity entity = response.getEntity();
			is = new BufferedHttpEntity(entity).getContent();

			// Any file already at this path is overwritten.
			fos = new FileOutputStream(savePathOnly);

			byte[] buf = new byte[4096];
			int len = -1;

			// Stops when read returns -1 at end of stream; with a non-empty buffer read never
			// returns 0, so the test > 0 ends the loop at the same point.
			while ((len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			// The stream is closed here as well as in finally; closing a FileOutputStream again
			// has no further effect.
			fos.close();

			rt = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return rt;
	}

}
