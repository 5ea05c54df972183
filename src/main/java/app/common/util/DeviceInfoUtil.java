package app.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device id that keys the stored account data and the user agent.
 */
public class DeviceInfoUtil {

    /**
     * The telephony device id; throws when the app may not read the phone state.
     */
    public static String readPhoneState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Can be null, for example on a device without telephony.
        return tm.getDeviceId();
    }

    /**
     * The telephony device id, or the Android id where the phone state cannot be read.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            // Any failure, such as a denied permission, is dropped and the Android id is tried
            // instead.
            id = readPhoneState(context);
        } catch (Exception e) {
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; gives an empty string when neither id is available.
        return id == null ? "" : id;
    }
}
