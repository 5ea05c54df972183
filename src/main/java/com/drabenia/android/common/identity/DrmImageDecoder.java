package com.drabenia.android.common.identity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talsara.sollara.comic.DrmException;
import com.talsara.sollara.comic.DrmFileOpener;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class DrmImageDecoder extends b.d.a.b.k.a_2 {
	private boolean useAlternateUri = false;
	
	public DrmImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}
	
	public DrmImageDecoder(boolean loggingEnabled, boolean useAlternateUri) {
		super(loggingEnabled);
		this.useAlternateUri  = useAlternateUri;
	}
	
	@Override
	public Bitmap a(b.d.a.b.k.c_2 imageDecodingInfo) throws IOException {
		InputStream imageStream = b(imageDecodingInfo);
		if (imageStream == null) {
			b.d.a.c.c_2.b("No stream for image [%s]", imageDecodingInfo.d());
			return null;
		}
		b.d.a.b.k.a_2.b_2 imageInfo = null;
		Bitmap decodedBitmap = null;
		try {
			imageInfo = a(imageStream, imageDecodingInfo);
			imageStream= b(imageStream, imageDecodingInfo);
			BitmapFactory.Options decodingOptions = a(imageInfo.a, imageDecodingInfo);
			// decode from the (possibly DRM-protected) file instead of the reset stream
			imageStream = openImageStream(imageDecodingInfo);
			decodedBitmap  = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Only the last stream assigned is closed here.
			b.d.a.c.b_2.a((Closeable) imageStream);
		}
		if (decodedBitmap == null) {
			b.d.a.c.c_2.b("Image can't be decoded [%s]", imageDecodingInfo.d());
		} else {
			// Runs only when decoding succeeded, so imageInfo is set at this point.
			b.d.a.b.k.a_2.a_3 size = imageInfo.b;
			decodedBitmap = a(decodedBitmap, imageDecodingInfo, size.a, size.b);
		}

		return decodedBitmap;
	}
	
	/**
	 * Opens the local file named by the decoding URI: g() when useAlternateUri is set, otherwise
	 * f(). Missing files and DRM errors return null, and a bad URI also returns null because
	 * inputStream is still unset.
	 */
	public InputStream openImageStream(b.d.a.b.k.c_2 imageDecodingInfo) throws IOException {
		DrmFileOpener opener = new DrmFileOpener();
		
		InputStream inputStream = null;

		try {
			File file = null;
			if (useAlternateUri) {
				file = new File(new URI(imageDecodingInfo.g()));
			} else {
				file = new File(new URI(imageDecodingInfo.f()));
			}
			
			// plain files from this host are not DRM-protected
			if (imageDecodingInfo.g().contains("http://cdn.example/")) {
				inputStream = new FileInputStream(file);
			} else {
				inputStream = opener.open(file);
			}
		} catch (FileNotFoundException e) {
			Log.e("[DRMException] ", "File Not Exist");
			e.printStackTrace();
			return null;
		} catch (DrmException e) {
			Log.e("[DRMException] ", e.getMessage());
			e.printStackTrace();
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return inputStream;
	}
}
