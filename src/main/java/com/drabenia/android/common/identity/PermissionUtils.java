/*
 * Turns Android runtime-permission results into toast messages and answers whether permissions are
 * held. handlePermissionResult maps each request code to a location, storage, phone or combined
 * phone-and-storage check. hasPermissions skips the check below API 23, where permissions are
 * granted at install time. allGranted is the shared test for request codes 0 and 1.
 */
package com.drabenia.android.common.identity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.drabenia.android.cartoon.R;

public abstract class PermissionUtils {

	/**
	 * Request codes 0 to 3 are handled here and any other code is forwarded to the activity. An
	 * empty result array, as with a cancelled request, is reported as not granted.
	 */
	public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Codes 0 and 1 test every entry through allGranted, while code 2 looks only at the first
		// entry.
		if (requestCode == 0) {
			// Request for location permissions.
			Log.i("Android M", "Received response for location permissions request.");

			// Check if all requested permissions have been granted
			if (allGranted(grantResults)) {
				Toast.makeText(activity, R.string.permission_available_location, Toast.LENGTH_LONG).show();
			} else {
				Log.i("Android M", "LOCATION permissions were NOT granted.");
				Toast.makeText(activity, R.string.permission_not_available_location, Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 1) {
			// Request for storage permissions.
			Log.i("Android M", "Received response for storage permissions request.");

			// Check if all requested permissions have been granted
			if (allGranted(grantResults)) {
				Toast.makeText(activity, R.string.permission_available_storage, Toast.LENGTH_LONG).show();
			} else {
				Log.i("Android M", "Storages permissions were NOT granted.");
				Toast.makeText(activity, R.string.permission_not_available_storage, Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 2) {
			// Request for phone permission.
			Log.i("Android M", "Received response for phone permission request.");

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, R.string.permission_available_phone, Toast.LENGTH_LONG).show();
			} else {
				Log.i("Android M", "read phone state permission was NOT granted.");
				Toast.makeText(activity, R.string.permission_not_available_phone, Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 3 && grantResults.length < 2) {
			// With fewer than two entries the combined check below cannot read both results, so
			// the request is reported as not granted at all.
			Toast.makeText(activity, R.string.permissions_not_granted, Toast.LENGTH_LONG).show();
		} else if (requestCode == 3) {
			// Request for phone and storage permissions together.
			Log.i("Android M", "Received response for app permissions request.");

			// Entry 0 is read as the phone permission and entry 1 as storage, so the request must
			// list them in that order. If only storage is denied, the storage message shows; if
			// only phone is denied, the phone message shows.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, R.string.permissions_granted, Toast.LENGTH_LONG).show();
				
			}
			else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED){
				Toast.makeText(activity, R.string.permission_not_available_storage, Toast.LENGTH_LONG).show();
			}else if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, R.string.permission_not_available_phone, Toast.LENGTH_LONG).show();
			} else {
				Log.i("Android M", "read phone state permission was NOT granted.");
				Toast.makeText(activity, R.string.permissions_not_granted, Toast.LENGTH_LONG).show();
			}
			
		} else {
			// Pass request to the activity
			activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * True from API 23 on, the first level after LOLLIPOP_MR1 (22).
	 */
	public static boolean isMarshmallowOrLater() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		} else {
			return false;
		}
    }
	
	/**
	 * Below API 23 this returns true without checking; otherwise it returns false at the first
	 * permission not granted, and an empty array returns true.
	 */
	public static boolean hasPermissions(Activity activity, String[] permissions) {
   	 if (!isMarshmallowOrLater()) {
   		 return true;
   	 }
        
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
		   
    }
	
	/**
	 * An empty array has no entry to fail on, so it returns true.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int i = 0; i < grantResults.length; i++) {
			

			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { //하나라도 0 이아니면 false 반환
				return false;
			}
		}
		
		return true;
	}
}
