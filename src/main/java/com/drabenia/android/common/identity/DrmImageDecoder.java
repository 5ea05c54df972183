/*
 * Lets Universal Image Loader decode images that are read through a DRM file opener. The base
 * class's stream is used only to measure size and EXIF rotation. The bitmap itself is decoded from
 * a fresh stream that openImageStream opens. openImageStream picks the file from either the
 * original or the image URI, then reads it plainly or through DrmFileOpener depending on the
 * original URI. Scaling and rotation are then applied as in the base decoder.
 */
package com.drabenia.android.common.identity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;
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

public class DrmImageDecoder extends BaseImageDecoder {
	/**
	 * When true, the file is taken from the original image URI instead of the image URI; only the
	 * two-argument constructor sets it.
	 */
	private boolean useAlternateUri = false;
	
	public DrmImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}
	
	public DrmImageDecoder(boolean loggingEnabled, boolean useAlternateUri) {
		super(loggingEnabled);
		this.useAlternateUri  = useAlternateUri;
	}
	
	/**
	 * Returns null when no stream is available or decoding fails; exceptions raised while decoding
	 * are printed, not thrown.
	 */
	@Override
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
		InputStream imageStream = getImageStream(imageDecodingInfo);
		if (imageStream == null) {
			L.e("No stream for image [%s]", imageDecodingInfo.getImageKey());
			return null;
		}
		ImageFileInfo imageInfo = null;
		Bitmap decodedBitmap = null;
		try {
			imageInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
			imageStream= resetStream(imageStream, imageDecodingInfo);
			BitmapFactory.Options decodingOptions = prepareDecodingOptions(imageInfo.imageSize, imageDecodingInfo);
			// decode from the (possibly DRM-protected) file instead of the reset stream
			IoUtils.closeSilently((Closeable) imageStream);
			// openImageStream may return null, in which case BitmapFactory returns no bitmap and
			// the error branch below logs it.
			imageStream = openImageStream(imageDecodingInfo);
			decodedBitmap  = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently((Closeable) imageStream);
		}
		if (decodedBitmap == null) {
			L.e("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
		} else {
			// imageInfo is non-null here, because a bitmap exists only if size detection earlier
			// in the try block succeeded.
			ExifInfo size = imageInfo.exif;
			decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, imageDecodingInfo, size.rotation, size.flipHorizontal);
		}

		return decodedBitmap;
	}
	
	/**
	 * Returns null when the file is missing or opening it through DRM fails; a malformed URI is
	 * printed and also leaves the result null.
	 */
	public InputStream openImageStream(ImageDecodingInfo imageDecodingInfo) throws IOException {
		DrmFileOpener opener = new DrmFileOpener();
		
		InputStream inputStream = null;

		try {
			File file = null;
			if (useAlternateUri) {
				// new File(URI) accepts only file URIs; any other scheme throws
				// IllegalArgumentException, which is not caught here.
				file = new File(new URI(imageDecodingInfo.getOriginalImageUri()));
			} else {
				file = new File(new URI(imageDecodingInfo.getImageUri()));
			}
			
			// plain files from this host are not DRM-protected
			if (imageDecodingInfo.getOriginalImageUri().contains("http://cdn.example/")) {
				inputStream = new FileInputStream(file);
			} else {
				// Every other source goes through DrmFileOpener, and its DrmException is caught
				// below.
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
