package com.drabenia.android.cartoon.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads list thumbnails into their views; hands on to Universal Image Loader, which the
 * application sets up at start.
 */
public class ImageLoader {

	/**
	 * The context is not kept; the shared instance relies on the application's own setup.
	 */
	public ImageLoader(Context context) {
	}

	public void download(String url, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	public void clearCache() {
		// Clears only the memory cache; the disk cache is kept.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
	}
}
