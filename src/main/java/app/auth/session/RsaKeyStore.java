/*
 * Fetches RSA public keys and a key version from the public key endpoint in OAuthConfig, and
 * saves, loads and clears them in a private SharedPreferences file. fetchRsaKeys sends a random
 * nonce, requires the reply to echo it first, and returns the keys without storing them; storing
 * is a separate saveRsaKeys call. The preference methods swallow every exception, so a failed save
 * or load gives no signal.
 */
package app.auth.session;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.config.OAuthConfig;
import app.auth.net.ApiEndpoints;
import app.auth.net.AuthParam;
import app.auth.net.AuthRequester;
import app.auth.net.AuthResponse;

import java.security.SecureRandom;
import java.util.StringTokenizer;

public class RsaKeyStore {
    /**
     * Volatile plus the second check inside synchronized in getInstance keeps concurrent first
     * calls to one instance.
     */
    private static volatile RsaKeyStore instance = null;

    /**
     * Preference file shared by save, load and clear, opened with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    private static String PREFS_NAME = "SOLLARA_COMMONDATA";

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    public static RsaKeyStore getInstance() {
        if (instance == null) {
            synchronized (RsaKeyStore.class) {
                if (instance == null) {
                    instance = new RsaKeyStore();
                }
            }
        }

        return instance;
    }

    /**
     * nextInt(100000000) yields 0 to 99999999, and only one zero is prepended when shorter than
     * eight digits: 1234567 becomes 01234567, while 12345 becomes 012345. The exact string sent is
     * what the reply must echo.
     */
    private String generateNonce() {
        String str = Integer.toString(NONCE_RANDOM.nextInt(100000000));
        if (str.length() < 8) {
            str = "0" + str;
        }

        return str;
    }

    public RsaKeyInfo fetchRsaKeys(OAuthConfig config) throws Exception {
        AuthRequester requester = new AuthRequester(config);
        RsaKeyInfo  rsaPublicKey = new RsaKeyInfo();
        String nonce = "";
        rsaPublicKey.setCommonRsaPublicKey("");
        rsaPublicKey.setNateAuthPublicKey("");
        rsaPublicKey.setCyworldAuthPublicKey("");
        rsaPublicKey.setKeyVersion("");
        nonce = generateNonce();
        AuthResponse response = null;
        String content;
        try {
            String pubKeyUrl = config.getPubKeyUrl();
            // The nonce goes out as the rand parameter; the finally releases the response whether
            // reading the body succeeds or throws.
            response = requester.request(ApiEndpoints.PUB_KEY, pubKeyUrl, new AuthParam[]{new AuthParam("rand", nonce)});
            content = response.getBody();
        } catch (Exception e) {
            throw e;
        } finally {
            if (response != null) {
                response.release();
            }
        }
        requester.shutdown();
        try {
            // response is "nonce|^|common|^|nate|^|cyworld|^|version"
            StringTokenizer st = new StringTokenizer(content, "|^|");
            // StringTokenizer treats | and ^ as separate delimiters and skips empty tokens, so
            // a|^|b yields a and b, and key text holding either character would split too. Fewer
            // than five tokens makes the indexing below throw ArrayIndexOutOfBoundsException;
            // extra tokens are ignored.
            String[] rsp = new String[st.countTokens()];
            for (int i = 0; i < rsp.length; i++) {
                rsp[i] = st.nextToken();
                rsp[i] = rsp[i].trim();
            }
            // A reply not starting with the nonce just sent is rejected with a plain Exception
            // before any key is copied.
            if (!rsp[0].equals(nonce)) {
                throw new Exception();
            }
            rsaPublicKey.setCommonRsaPublicKey(rsp[1]);
            rsaPublicKey.setNateAuthPublicKey(rsp[2]);
            rsaPublicKey.setCyworldAuthPublicKey(rsp[3]);
            rsaPublicKey.setKeyVersion(rsp[4]);
        } catch (Exception e) {
            throw e;
        }

        return rsaPublicKey;
    }

    /**
     * Writes empty strings rather than removing entries, which hasRsaKeys reads the same as
     * absent.
     */
    public void clearRsaKeys(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("commonRsaPublicKey", "");
            editor.putString("nateRsaPublicKey", "");
            editor.putString("cyRsaPublicKey", "");
            editor.putString("version", "");
            editor.commit();
        } catch (Exception e) {

        }

    }

    /**
     * The preference keys nateRsaPublicKey and cyRsaPublicKey differ from the RsaKeyInfo property
     * names; load and clear must use the same four keys.
     */
    public void saveRsaKeys(Context context, RsaKeyInfo rsaPublicKey) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("commonRsaPublicKey", rsaPublicKey.getCommonRsaPublicKey());
            editor.putString("nateRsaPublicKey", rsaPublicKey.getNateAuthPublicKey());
            editor.putString("cyRsaPublicKey", rsaPublicKey.getCyworldAuthPublicKey());
            editor.putString("version", rsaPublicKey.getKeyVersion());
            editor.commit();
        } catch (Exception e) {

        }

    }

    /**
     * Never returns null: absent entries come back empty, and a failure midway keeps the fields
     * already read.
     */
    public RsaKeyInfo loadRsaKeys(Context context) {
        RsaKeyInfo rsaPublicKey = new RsaKeyInfo();
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            rsaPublicKey.setCommonRsaPublicKey(settings.getString("commonRsaPublicKey", ""));
            rsaPublicKey.setNateAuthPublicKey(settings.getString("nateRsaPublicKey", ""));
            rsaPublicKey.setCyworldAuthPublicKey(settings.getString("cyRsaPublicKey", ""));
            rsaPublicKey.setKeyVersion(settings.getString("version", ""));
        } catch (Exception e) {

        }

        return rsaPublicKey;
    }

    /**
     * True only when the common key and version are non-empty; the Nate and Cyworld keys are not
     * checked.
     */
    public boolean hasRsaKeys(Context context) {
        RsaKeyInfo rsaPublicKey = this.loadRsaKeys(context);
        if (rsaPublicKey.getCommonRsaPublicKey() != null
                && rsaPublicKey.getCommonRsaPublicKey().length() > 0
                && rsaPublicKey.getKeyVersion() != null
                && rsaPublicKey.getKeyVersion().length() > 0) {
            return true;
        }

        return false;
    }

}
