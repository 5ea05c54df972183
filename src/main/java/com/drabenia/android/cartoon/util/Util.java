/*
 * Static helpers for network checks, storage and cache folders, lenient number parsing, weighted
 * string length and truncation, a persisted per-install identifier, and the build number. Each
 * folder helper picks external storage when it is mounted and the internal files directory
 * otherwise. stringLength feeds LimitString.
 */
package com.drabenia.android.cartoon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.drabenia.android.cartoon.CartoonApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    public static final String PATH_ROOT = "NateCartoon";
    public static final String PATH_CACHE = "NateCartoonCache";

    private static String mNdrl = null;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfoM = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfoW = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device may lack one of the network types, in which case its info is null
        return ((netInfoM != null && netInfoM.isConnectedOrConnecting())
                || (netInfoW != null && netInfoW.isConnectedOrConnecting()));
    }

    public static File getStorageDirectory(Context context) {
        File result;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = new File(Environment.getExternalStorageDirectory(), PATH_ROOT);
        }
        else {
            result = new File(context.getFilesDir(), PATH_ROOT);
        }
        // The directory is returned whether or not mkdir succeeds.
        if (!result.exists()) {
            result.mkdir();
        }
        return result;
    }

    /**
     * Same folder name as ImageFileCache uses; the application singleton supplies the context
     * instead of a parameter.
     */
    public static File getCacheDirectory() {
    	File result;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	result = new File(Environment.getExternalStorageDirectory(), PATH_CACHE);
        }
        else {
        	result = new File(CartoonApplication.getInstance().getFilesDir(), PATH_CACHE);
        }
        if (!result.exists()) {
        	result.mkdir();
        }
        return result;
    }

    /**
     * Gives 0 for null or unparseable text, so a genuine "0" cannot be told apart from a failure.
     */
    public static int parseInt(String num){
    	int result = 0;

    	try { result = Integer.parseInt(num); } catch(Exception e){}

    	return result;
    }
    
    public static float parseFloat(String num){
    	float result = 0;
    	
    	try { result = Float.parseFloat(num); } catch(Exception e){}
    	
    	return result;
    }

    /**
     * Characters from 0xAC00 to 0xD7A3 weigh 1.5 and all others 1; for example, "ab" plus one such
     * character gives 3.5.
     */
    public static double stringLength(String str) {
    	if (str == null || str.length() == 0)
    		return 0;

    	int nStrLen = str.length();
    	double dLength = 0;
    	for (int i = 0; i < nStrLen; ++i) {
    		char ch = str.charAt(i);
    		if (0xAC00 <= ch && ch <= 0xD7A3) {
    			dLength += 1.5;
    		} else {
    			dLength += 1;
    		}
    	}
    	return dLength;
    }

    /**
     * The value is cached in a static field after the first read, so later calls skip the
     * preferences.
     */
    public static String getNdrl(Context context) {
    	String result;
    	if (mNdrl != null) {
    		result = mNdrl;
    	}
    	else {
            SharedPreferences pref = context.getSharedPreferences("prefNateCartoon", 0);
            if (pref == null) {
            	result = null;
            }
            else {
            	mNdrl = pref.getString("NDRUK", "");
            	if (mNdrl == null || mNdrl.length() == 0) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSS");
                    // Timestamp followed by 4 hex digits: the random value is 0 to 65534, and %04x
                    // pads it, so 255 becomes "00ff".
                    mNdrl = formatter.format(new Date()) + String.format("%04x", (int)(Math.random() * 0xFFFF));

                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString("NDRUK", mNdrl);
                    // commit writes synchronously, so the identifier is stored before it is
                    // returned.
                    ed.commit();
            	}
            	result = mNdrl;
            }
    	}
    	return result;
    }

	/**
	 * The installed build's version code, sent to the API as the first part of "ndrbn"; "0" when
	 * the package cannot be read.
	 */
	public static String getBuildNumber(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Example: size 2 gives a budget of 15 - 3 = 12. A 20-character ASCII string exceeds it, and
	 * the loop cuts at i = 11, where the prefix weighs 11, returning 11 characters plus "...".
	 */
	public static String LimitString(String string, int size, int limit) {
		int SPINNER_TEXT_SIZE = 15;
		double mSpinnerTextSize = SPINNER_TEXT_SIZE - size * 1.5;
		double length = Util.stringLength(string);
		
		if(length <= mSpinnerTextSize) {
			return string;
		}
		else {
			int nStrLen = string.length();
			String val = "";
			for (int i = 0; i < nStrLen; ++i) {
				double length1 = Util.stringLength(string.substring(0, i));
				double length2 = Util.stringLength(string.substring(0, i+1));
				
				// If no index satisfies this, for instance when size is 10 or more and the budget
				// is 0 or below, the empty string is returned.
				if(length1 <= mSpinnerTextSize - 1 && length2 > mSpinnerTextSize - 1) {
					val = string.substring(0, i) + "...";
					break;
				}
			}
			
			return val;
		}
	}
}
