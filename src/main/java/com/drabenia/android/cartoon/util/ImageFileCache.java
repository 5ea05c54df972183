/*
 * Two-level bitmap cache keyed by URL: a shared in-memory Hashtable in front of JPEG files in a
 * cache folder, placed on external storage when it is mounted and in the app's internal files
 * directory otherwise. getMemoryCache checks the table, falls back to getImage to read the file,
 * and keeps any hit in memory; setImage only writes files. One instance is created lazily through
 * getInstance. If no folder could be made, getInstance retries preparation on the 21st call that
 * finds none. setImage drops the folder after 21 FileNotFoundExceptions, which hands recovery to
 * that same retry.
 */
package com.drabenia.android.cartoon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class ImageFileCache {
    private static final String CACHE_DIR = "NateCartoonCache";
    private File mCacheDir = null;
    /**
     * Counts getInstance calls made while mCacheDir is null; reset after each retry.
     */
    private int cntCacheDirNull = 0;
    /**
     * Counts FileNotFoundExceptions from setImage; other write failures are not counted.
     */
    private int cntCacheWriteError = 0;
    /**
     * Static and replaced by a new empty table on every prepareCacheDir call, so a retry also
     * discards everything held in memory.
     */
    public static Hashtable<String, Bitmap> bitmapCache = null;
    private static ImageFileCache instance = null;

    private ImageFileCache(Context context) {
        prepareCacheDir(context);
    }

    /**
     * Checks memory only; a URL whose file exists on disk but was never loaded gives false.
     */
    public boolean containMemoryCache(String fileURL) {
        return bitmapCache.containsKey(fileURL);
    }

    /**
     * Returns null when neither memory nor disk has the image; such misses are not recorded, so
     * the next call reads the disk again.
     */
    public Bitmap getMemoryCache(String fileURL) {
        Bitmap bitmap = bitmapCache.get(fileURL);
        if (bitmap == null) {
            bitmap = getImage(fileURL);
            if (bitmap != null) {
                // Hashtable에 저장한다.
                bitmapCache.put(fileURL, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Also resets bitmapCache, so it must run before the memory methods are used; the constructor
     * guarantees that.
     */
    private File prepareCacheDir(Context context) {
        bitmapCache = new Hashtable<String, Bitmap>();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File tmpCacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
            if (!tmpCacheDir.exists()) {
                tmpCacheDir.mkdir();
            }
            // mkdir can fail, so existence is checked again; on failure mCacheDir keeps its
            // previous value, which is null on first use.
            if (tmpCacheDir.exists()) {
                mCacheDir = tmpCacheDir;
            }
        }
        else {
            File tmpCacheDir = new File(context.getFilesDir(), CACHE_DIR);
            if (!tmpCacheDir.exists()) {
                tmpCacheDir.mkdir();
            }
            if (tmpCacheDir.exists()) {
                mCacheDir = tmpCacheDir;
            }
        }
        return mCacheDir;
    }

    /**
     * Recycled bitmaps can no longer be drawn, so callers must not keep references obtained before
     * release.
     */
    public void release() {
        if (bitmapCache != null) {
            int cnt = bitmapCache.size();
            Object[] arrKeys = bitmapCache.keySet().toArray();
            for (int i = 0; i < cnt; i++) {
                Bitmap bitmap = bitmapCache.get(arrKeys[i]);
                bitmap.recycle();
            }
            bitmapCache.clear();
        }
    }

    public static ImageFileCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFileCache(context);
        }
        // Example: with no folder, the 1st to 20th calls only raise the counter; the 21st makes it
        // 21, which is above 20, so preparation reruns and the counter returns to 0.
        if (instance.mCacheDir == null) {
            instance.cntCacheDirNull++;
            if (instance.cntCacheDirNull > 20) {
                instance.prepareCacheDir(context);
                instance.cntCacheDirNull = 0;
            }
        }
        return instance;
    }

    /**
     * The name is the decimal String.hashCode of the URL and can be negative, for example
     * "-1234567".
     */
    public static String getFilename(String url) {
        return "" + url.hashCode();
    }

    public static String getTmpFilename(String filename) {
        return getFilename(filename) + ".tmp";
    }


    /**
     * Gives null for a missing folder, a null URL, a missing file, or data BitmapFactory cannot
     * decode; exceptions are swallowed.
     */
    public Bitmap getImage(String fileURL) {
        Bitmap bitmap = null;

        if (mCacheDir != null && fileURL != null) {
            File f = new File(mCacheDir, getFilename(fileURL));
            if (f.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                } catch (Exception e) { }
            }
        }
        return bitmap;
    }


    public void setImage(String fileURL, Bitmap bitmap) {
        if (mCacheDir != null && fileURL != null && bitmap != null) {
            File file = new File(mCacheDir, getFilename(fileURL));
            // The old file is removed before writing, so a failed write leaves no cached copy of
            // that URL.
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting; any alpha channel is lost in this
                // format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException ignore) {
                cntCacheWriteError++;
                // The 21st failure clears mCacheDir, after which setImage and getImage do nothing
                // until getInstance re-prepares the folder.
                if (cntCacheWriteError > 20) {
                    cntCacheWriteError = 0;
                    mCacheDir = null;
                }
            } catch (Exception ignore) {}
            finally {
                if (fos != null) {
                    try { fos.close(); } catch (Exception ignore) {}
                }
            }
        }
    }
}
