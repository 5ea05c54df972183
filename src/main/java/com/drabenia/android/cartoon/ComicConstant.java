/*
 * Keeps app-wide constants and shared process-level state in static fields: the preference file
 * name and keys, storage folder names, time spans in milliseconds, broadcast action names and
 * intent extra keys. It also has mutable statics for the screen resolution, the last page and
 * cartoon viewed, and two viewer data sets, which any class can read or replace. The resolution
 * stays 0 until its setters are called.
 */
package com.drabenia.android.cartoon;

import com.drabenia.android.cartoon.handler.CartoonViewerDataSet;

public class ComicConstant {
    
    /**
     * Name of the SharedPreferences file. The PREF_KEY_ values are keys inside it.
     */
    public static final String PREF_NAME                = "prefNateCartoon";
    public static final String PREF_KEY_INITIALIZE      = "initialize";
    public static final String PREF_KEY_NDRUK           = "NDRUK";
    public static final String PREF_KEY_AUTOROTATE      = "autoRotate";
    public static final String PREF_KEY_CARTOONAUTOROTATE   = "CARTOONautoRotate";
    public static final String PREF_KEY_AUTOSCROLL      = "autoScroll";
    
    /**
     * Folder names for stored content and cached files.
     */
    public static final String PATH_ROOT = "NateCartoon";
    public static final String PATH_CACHE = "NateCartoonCache";
    
    public static final int WIDTH_BLANK  = 50;
    public static final int HEIGHT_BLANK = 50;
    
    public static int RESOLUTION_WIDTH  = 0;
    public static int RESOLUTION_HEIGHT = 0;
    
    public static final long MINUTE_OF_MILLISECOND = 60000;
    /**
     * Derived spans: 60 × 60000 gives 3,600,000 ms for an hour, and 24 × 3,600,000 gives
     * 86,400,000 ms for a day.
     */
    public static final long HOUR_OF_MILLISECOND = 60 * MINUTE_OF_MILLISECOND;
    public static final long DAY_OF_MILLISECOND = 24 * HOUR_OF_MILLISECOND;
    
    public static final int EXPIRATION_EVENT_DATE = 1;
    public static final int EXPIRATION_DATE = 2;
    public static final String EVENT_DATE = "";
    
    /**
     * Mutable static value, so a change applies to every user of it in the process.
     */
    public static int MOVE_SCROLL = 40;
    
    /**
     * Last-viewed position and data sets kept as static state that lives as long as the process,
     * not saved to disk by this class.
     */
    public static int LAST_PAGE = 0;
    public static String LAST_CARTOON = "0";
    public static CartoonViewerDataSet LAST_DATASET = new CartoonViewerDataSet();
    public static CartoonViewerDataSet BOOK_MARK = new CartoonViewerDataSet();

	/**
	 * Broadcast action names prefixed with the package name, so they only match receivers that use
	 * these constants.
	 */
	public static final String ACTION_CHANGE_TAB = "com.drabenia.android.cartoon.ACTION_CHANGE_TAB";
	public static final String ACTION_EDIT_MODE = "com.drabenia.android.cartoon.ACTION_EDIT_MODE";
    public static final String ACTION_FINISH = "com.drabenia.android.cartoon.ACTION_FINISH";
    public static final String ACTION_MOVE_POS = "com.drabenia.android.cartoon.ACTION_MOVE_POS";
    
    /**
     * Keys for intent extras, to be used on both the sending and receiving side of an intent.
     */
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_CARTOON_ID = "cartoonId";
	public static final String EXTRA_PRIMARY_ID = "primaryId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_POS = "pos";
    public static final String EXTRA_SAVED = "saved";
    
    public static final String EXTRA_SCROLL = "scroll";
    public static final String EXTRA_HIDEBAR = "hidebar";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_ROUND = "round";
    public static final String EXTRA_ROTATE = "rotate";
	
    /**
     * Plain setters and getters over the public RESOLUTION_ fields; writing the fields directly
     * has the same effect.
     */
    public static void setResolutionWidth(int width) {
    	RESOLUTION_WIDTH = width;
    }
    
    public static void setResolutionHeight(int height) {
    	RESOLUTION_HEIGHT = height;
    }
    
    public static int getResolutionWidth() {    
    	return RESOLUTION_WIDTH;
	}
    
    public static int getResolutionHeight() {
    	return RESOLUTION_HEIGHT;
	}
}
