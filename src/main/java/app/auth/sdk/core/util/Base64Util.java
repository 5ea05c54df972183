package app.auth.sdk.core.util;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class Base64Util {
    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the text fits into one header or parameter.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
