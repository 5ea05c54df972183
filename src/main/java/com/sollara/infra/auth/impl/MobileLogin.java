/*
 * Runs user login for an Android app against a token service: it checks connectivity, makes sure
 * an RSA public key set is cached, picks a key by the stored account type, requests an access
 * token and keeps the result both in UserDataFactory storage and in the shared Configuration token
 * fields. The int-returning login methods report codes that mix HTTP status constants with further
 * numeric codes from the response converters. The stored account type must be saved before a key
 * is chosen, which is why applLogin saves the id before fetching keys and applOtpLogin depends on
 * an earlier login. It also builds a web login URL from an XML ticket reply. It also passes a
 * login between apps as an AES-encrypted Intent extra whose key is derived from a device
 * identifier.
 */
package com.sollara.infra.auth.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sollara.infra.auth.api.MobileLoginMethods;
import com.sollara.infra.auth.api.MobileWebLoginMethods;
import com.sollara.infra.auth.api.UserMethods;
import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.conf.ConfigurationFactory;
import com.sollara.infra.auth.data.RSAPublicKey;
import com.sollara.infra.auth.data.RSAPublicKeyFactory;
import com.sollara.infra.auth.data.RSAPublicKeyManager;
import com.sollara.infra.auth.data.UserData;
import com.sollara.infra.auth.data.UserDataFactory;
import com.sollara.infra.auth.http.HttpParameter;
import com.sollara.infra.auth.http.HttpResponse;
import com.sollara.infra.auth.http.RequestMethod;
import com.sollara.infra.auth.xauth.AccessToken;
import com.sollara.infra.auth.xauth.Authorization;
import com.sollara.infra.auth.xauth.XAuthResponse;
import com.sollara.infra.auth.xauth.XAuthResponseBase;
import com.sollara.infra.auth.xauth.XAuthSupportBase;
import com.sollara.infra.auth.xauth.XauthResponseCode;
import com.sollara.infra.common.exception.HttpClientException;
import com.sollara.infra.common.log.InfraMobileLog;
import com.sollara.infra.common.util.SecureUtil;
import com.sollara.infra.common.util.TelephoneInfo;

import java.io.Reader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobileLogin extends XAuthSupportBase implements MobileLoginMethods, MobileWebLoginMethods, UserMethods, XauthResponseCode {
    /**
     * Android context used to build the per-call factories and to query the connectivity and
     * telephony services; it is public and reassignable, so callers can replace it after
     * construction.
     */
    public Context context = null;

    /**
     * Uses the configuration from ConfigurationFactory.getInstance(); every constructor also keeps
     * its own reference to the context for the helpers below.
     */
    public MobileLogin(Context context) {
        super(context, ConfigurationFactory.getInstance());
        this.context = context;
    }

    public MobileLogin(Context context, Configuration conf) {
        super(context, conf);
        this.context = context;
    }

    public MobileLogin(Context context, Configuration conf, Authorization auth) {
        super(context, conf, auth);
        this.context = context;
    }

    /**
     * Delegates with a fixed account type; that type also decides which RSA key getPublicKey picks
     * and whether getAuthedId trims the id.
     */
    @Override
    public int applNateLogin(String userid, String rsaPassword, String auto_login) throws Exception {
        return applLogin("NATE", userid, rsaPassword, auto_login);
    }

    @Override
    public int applCyworldLogin(String userid, String rsaPassword, String auto_login) throws Exception {
        return applLogin("CYWORLD", userid, rsaPassword, auto_login);
    }

    /**
     * The caller supplies an already RSA-encrypted password, such as one built by getRSAPassword;
     * the steps run in a fixed order: network check, save id, ensure key set, read key version and
     * key, normalise id, request token.
     */
    @Override
    public int applLogin(String id_type_tp, String userId, String rsaPassword, String auto_login) throws Exception {
        // Network
        if (!isMobileNetworkConnected(context)) {
            // With no active network, roaming yields BAD_GATEWAY and anything else yields 501; the
            // same pair of results is computed after each network-related failure in this class.
            return (isNetworkRoaming(context)) ? BAD_GATEWAY : 501;
        }

        RSAPublicKeyFactory rsaPublicKeyFactory = new RSAPublicKeyFactory(context);
        UserDataFactory userDataFactory = new UserDataFactory(context);

        // Saved before the key lookup because getPublicKey reads the account type back from this
        // stored data to choose the key.
        userDataFactory.saveUserIdData(id_type_tp, userId);
        // request public key set
        int resultCode = requestPublicKeySet(userDataFactory, rsaPublicKeyFactory);
        // Any non-OK value here is already BAD_GATEWAY, 501 or BAD_REQUEST as mapped by
        // requestPublicKeySet.
        if (resultCode != OK) {
            return resultCode;
        }
        // RSAKeyVersion 가져옴.
        String rsaKeyVersion = getPublicKeyVersion(rsaPublicKeyFactory);
        // rsa public key
        String strPublicKey = getPublicKey(rsaPublicKeyFactory, userDataFactory);
        String authedId = getAuthedId(id_type_tp, userId);
        // request token
        return requestToken(userDataFactory, strPublicKey, id_type_tp, authedId, rsaPassword, "", rsaKeyVersion, auto_login);
    }

    /**
     * Unlike applLogin, it neither saves a user id nor calls requestPublicKeySet, so it relies on
     * a key set and a user type and id stored by an earlier login.
     */
    @Override
    public int applOtpLogin(String rsaPassword, String otpAuthNum, String auto_login) throws Exception {
        // Network
        if (!isMobileNetworkConnected(context)) {
            return (isNetworkRoaming(context)) ? BAD_GATEWAY : 501;
        }

        RSAPublicKeyFactory rsaPublicKeyFactory = new RSAPublicKeyFactory(context);
        UserDataFactory userDataFactory = new UserDataFactory(context);
        // The version and the key both come from the cached key set with no server fetch.
        String rsaKeyVersion = getPublicKeyVersion(rsaPublicKeyFactory);

        // rsa keys
        String strPublicKey = getPublicKey(rsaPublicKeyFactory, userDataFactory);
        // The type and id are taken from storage and the id is used as stored, without passing
        // through getAuthedId.
        String id_type_tp = userDataFactory.getUserData().getUserType();
        String authedId = userDataFactory.getUserData().getUserId();

        return requestToken(userDataFactory, strPublicKey, id_type_tp, authedId, rsaPassword, otpAuthNum, rsaKeyVersion, auto_login);
    }

	/**
	 * Returns the fixed code 820 without making any request.
	 */
	@Override
	public int applBfaLogin(String authTokenType, String id, String pwd, String capcha) {
		return 820;
	}

	/**
	 * Returns the fixed code 830 without making any request.
	 */
	@Override
	public int applAbUseLogin(String authTokenType, String id, String pwd, String abAuthNumbType, String realNumber, String abAuthNumber) {
		return 830;
	}

    /**
     * The old token and secret are read first so they can be sent for removal; local tokens and
     * stored user data are cleared before the server call, so the local logout happens whether or
     * not that call succeeds.
     */
    @Override
    public void applLogout() {
        // Replaces the inherited conf with the shared instance from ConfigurationFactory before
        // reading the tokens.
        conf = ConfigurationFactory.getInstance();

        String token = conf.getOAuthAccessToken();
        String tokenSecret = conf.getOAuthAccessTokenSecret();
        conf.setOAuthAccessToken("");
        conf.setOAuthAccessTokenSecret("");

        UserDataFactory userDataFactory = new UserDataFactory(context);
        userDataFactory.delUserDataLogout();

        try {
            // Any failure of this removal request is caught and dropped; the method returns
            // nothing either way.
            HttpResponse res = http.request(RequestMethod.POST
                    , conf.getOAuthRemoveAccessTokenURL(), new HttpParameter[] {
                            new HttpParameter("token", token),
                            new HttpParameter("token_secret", tokenSecret),
                    }, auth);
            res.getStatusCode();
        } catch (Exception e) {
        }
    }
    /**
     * Builds a new AccessToken from the currently stored user data on each call, with no server
     * request.
     */
    @Override
    public AccessToken getXAuthAccessToken() throws Exception {
	    UserDataFactory userDataFactory = new UserDataFactory(context);
	    
	    UserData userData = userDataFactory.getUserData();
	    AccessToken accessToken = new AccessToken(userData);
	    
	    return accessToken;
    }
    
    @Override
    public UserData getUser() throws Exception {
        UserDataFactory userDataFactory = new UserDataFactory(context);
        return userDataFactory.getUserData();
    }

    /**
     * Posts the stored account type to the apps-to-web URL, parses AuthURL and Ticket from the XML
     * reply and appends the URL-encoded redirect as r_url; for AuthURL u, Ticket x and redirect r
     * the result is u?t=x&r_url=r. When the reply lacks either element or any step throws, the
     * redirect itself is returned.
     */
    @Override
    public String applWebLogin(String redirectURL) {
        String redirect_url = redirectURL;

        try {
            // A null or empty redirect is replaced by a fixed default first, so every return path
            // hands back a non-empty URL.
            if ((redirect_url == null) || ("".equals(redirect_url))) {
                redirect_url = "http://m.drabenia.com";
            }

            UserDataFactory userDataFactory = new UserDataFactory(context);
            String id_type_tp = userDataFactory.getUserData().getUserType();

            HttpResponse response = http.request(RequestMethod.POST
                    , conf.getOAuthAppsToWebURL()
                    , new HttpParameter[] {
                            new HttpParameter("TP", id_type_tp)
                    }, auth);

            String authRequestUrl = generateURL(response.asReader());

            if ((authRequestUrl == null) || ("".equals(authRequestUrl))) {
                return redirect_url;
            }

            authRequestUrl += "&r_url=" + URLEncoder.encode(redirect_url);
            return authRequestUrl;
        } catch (Exception e) {
            InfraMobileLog.e("applWebLogin", e);
        }

        return redirect_url;
    }

    /**
     * Returns true only when a context is given, the connectivity service exists and the active
     * network reports connected; a null at any of these steps gives false.
     */
    @Override
    public boolean isMobileNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Checks Wi-Fi, then mobile, then WiMAX, returning true at the first one in the CONNECTED
     * state; an exception during a lookup is treated as that network being absent.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = null;

        try {
            wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            InfraMobileLog.d("NetworkInfo->wifi...." + wifiNetwork);
        } catch (Exception e) {

        }
        if ((wifiNetwork != null) && (wifiNetwork.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            NetworkInfo mobileNetwork = null;

            try {
                mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                InfraMobileLog.d("NetworkInfo->mobile...." + mobileNetwork);
            } catch (Exception e) {
            }
            if ((mobileNetwork != null) && (mobileNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                NetworkInfo wbNetwork = null;
                try {
                    // TYPE_WIMAX is only looked up from API level 8; on older versions wbNetwork
                    // stays null and this branch yields false.
                    if (Build.VERSION.SDK_INT >= 8) {
                        wbNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                    }
                    InfraMobileLog.d("NetworkInfo->wibro...." + wbNetwork);
                } catch (Exception e) {
                }

                if ((wbNetwork != null) && (wbNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Any error, including one from obtaining or calling the telephony service, is caught and
     * reported as not roaming.
     */
    @Override
    public boolean isNetworkRoaming(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            boolean isNetwork = telManager.isNetworkRoaming();
            if (isNetwork)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fetches the key set in the same way as applLogin, then RSA-encrypts a "time|^|id|^|password"
     * string with the key chosen by the saved account type. Returns an empty string when the key
     * set cannot be obtained.
     */
    public String getRSAPassword(Context context, String id_type_tp, String myid, String mypwd) {
        String strRsaPasswd = "";
        RSAPublicKeyFactory rsaPublicKeyFactory = new RSAPublicKeyFactory(context);
        UserDataFactory userDataFactory = new UserDataFactory(context);

        userDataFactory.saveUserIdData(id_type_tp, myid);

        int resultCode = requestPublicKeySet(userDataFactory, rsaPublicKeyFactory);
        if (resultCode == OK) {
            String strPublicKey = getPublicKey(rsaPublicKeyFactory, userDataFactory);
            String authedId = getAuthedId(id_type_tp, myid);
            Date curDate = new Date();
            // The time fields come from java.util.Date getters, so the year is the calendar year
            // minus 1900 and the month runs 0 to 11; the fields are not zero-padded, so a time of
            // 9:05:07 appears as 9h5m7s.
            String strInputPasswd = String.format("%dy%dm%dd %dh%dm%ds|^|%s|^|%s",
                    Integer.valueOf(curDate.getYear()), Integer.valueOf(curDate.getMonth()),
                    Integer.valueOf(curDate.getDate()), Integer.valueOf(curDate.getHours()), Integer.valueOf(curDate.getMinutes()),
                    Integer.valueOf(curDate.getSeconds()), authedId, mypwd);
            strRsaPasswd = SecureUtil.enctyptByRSA(strPublicKey, strInputPasswd);
        }
        return strRsaPasswd;
    }

    /**
     * Only for the applNateLogin type, and only when the fixed domain suffix appears after
     * position 0, is the id cut at its first '@'; for example "abc@" followed by that suffix
     * becomes "abc". A null id, another type, or an id that starts with the suffix is returned
     * unchanged.
     */
    private String getAuthedId(String id_type_tp, String userId) {
        String authedId = userId;
        if (("NATE".equals(id_type_tp)) && (null != userId)) {
            if ((userId.indexOf("@drabenia.com") > 0) && (null != userId)) {
                authedId = userId.substring(0, userId.indexOf("@"));
            }
        }

        return authedId;
    }

    private String getPublicKeyVersion(RSAPublicKeyFactory rsaPublicKeyFactory) {
        return rsaPublicKeyFactory.getRSAPublicKey().getKeyVersion();
    }

    /**
     * Chooses by the stored account type rather than by a parameter: the applNateLogin type gets
     * its own key, and any other value, including null, gets the other key.
     */
    private String getPublicKey(RSAPublicKeyFactory rsaPublicKeyFactory, UserDataFactory userDataFactory) {
        String authedId = userDataFactory.getUserData().getUserType();
        RSAPublicKey savedRsaPublicKey = rsaPublicKeyFactory.getRSAPublicKey();
        String strPublicKey;
        if ("NATE".equals(authedId)) {
            strPublicKey = savedRsaPublicKey.getNateAuthPublicKey();
        } else {
            strPublicKey = savedRsaPublicKey.getCyworldAuthPublicKey();
        }
        return strPublicKey;
    }

    /**
     * Uses the cached key set when the factory reports it usable; otherwise it downloads the set
     * with conf and caches it. A null key set or any exception clears the cache and maps to
     * BAD_GATEWAY or 501 when offline, or to BAD_REQUEST when online, and success returns OK.
     */
    private int requestPublicKeySet(UserDataFactory userDataFactory, RSAPublicKeyFactory rsaPublicKeyFactory) {
        RSAPublicKey rsaPublicKey = null;
        int resultCode;
        try {

            if (rsaPublicKeyFactory.isEnableRSAPublicKey()) {
                rsaPublicKey = rsaPublicKeyFactory.getRSAPublicKey();
            } else {
                InfraMobileLog.i("requestPublicKeySet==================================");
                rsaPublicKey = rsaPublicKeyFactory.getRSAPublicKeyFromServer(conf);
                rsaPublicKeyFactory.setRSAPublicKey(rsaPublicKey);
            }

            if (rsaPublicKey == null) {
                rsaPublicKeyFactory.setRSAPublicKey(null);
                return !isMobileNetworkConnected(context) ? ((isNetworkRoaming(context)) ? BAD_GATEWAY : 501) : BAD_REQUEST;
            }
            resultCode = OK;
        } catch (Exception e) {
            rsaPublicKeyFactory.setRSAPublicKey(null);
            resultCode = !isMobileNetworkConnected(context) ? ((isNetworkRoaming(context)) ? BAD_GATEWAY : 501) : BAD_REQUEST;
        }
        return resultCode;
    }

    /**
     * Requests an access token and keeps the saved auth data and the conf token pair in step with
     * the outcome: both are set on success, and each failure code decides how much of that state
     * is kept. The code passes through convertAuthSuccessCode first and, only if that gives OK,
     * through convertAuthCode.
     */
    private int requestToken(UserDataFactory userDataFactory, String strPublicKey, String id_type_tp, String authedId,
            String rsaPassword, String otpNum, String rsaKeyVersion, String auto_login) throws Exception {
        InfraMobileLog.i("requestToken========================================");
        XAuthResponse xResponse = new XAuthResponseBase();
        int resultCode;
        try {
            String userAgent = userDataFactory.getUserAgent(conf);
            // Saved auth data is cleared before the request, so a failed attempt does not leave
            // the previous login's token stored.
            userDataFactory.saveAuthedData("", null);
            AccessToken accessToken = getOAuthAccessToken(id_type_tp, authedId, rsaPassword, otpNum, userAgent,
                    rsaKeyVersion, auto_login);

            if (accessToken == null) {
                userDataFactory.saveAuthedData("", null);
                resultCode = BAD_REQUEST;
            } else {
                // The token is stored and copied into conf before conversion because
                // convertAuthSuccessCode receives conf and the freshly stored user data.
                userDataFactory.saveAuthedData(authedId, accessToken);

                conf.setOAuthAccessToken(accessToken.getToken());
                conf.setOAuthAccessTokenSecret(accessToken.getTokenSecret());

                UserData userData = userDataFactory.getUserData();
                resultCode = xResponse.convertAuthSuccessCode(otpNum, conf, userData);

                if (resultCode != OK) {
                    // Codes 802 and 801 also reset the stored user id to a specific account type
                    // with an empty id before the shared clearing below; other non-OK codes only
                    // clear.
                    if (resultCode == 802) {
                        userDataFactory.saveUserIdData("CYWORLD", "");
                    } else if (resultCode == 801) {
                        userDataFactory.saveUserIdData("NATE", "");
                    }
                    userDataFactory.saveAuthedData("", null);
                    conf.setOAuthAccessToken("");
                    conf.setOAuthAccessTokenSecret("");
                }  else {
                    resultCode = xResponse.convertAuthCode(otpNum, OK, accessToken.getToken(), accessToken.getTokenSecret());
                    if (resultCode != OK ) {
                        // 810 keeps the authed id but drops the token. 820 and 830 store a token
                        // rebuilt from user data with the auth token, SSO and name blanked, and
                        // they clear only the conf token, leaving its secret set. Any other code
                        // clears everything.
                        if (resultCode == 810) {
                            userDataFactory.saveAuthedData(authedId, null);
                            conf.setOAuthAccessToken("");
                            conf.setOAuthAccessTokenSecret("");
                        } else if (resultCode == 820 
                        		|| resultCode == 830) {
                            // 지난 abuse 확인 정보를 사용자에게 돌려준다.
                            userData.setAuthToken("");
                            userData.setSso("");
                            userData.setUserName("");
                            
                            AccessToken newAT = new AccessToken(userData);
                            userDataFactory.saveAuthedData(authedId, newAT);
                            conf.setOAuthAccessToken("");
                        } else {
                            userDataFactory.saveAuthedData("", null);
                            conf.setOAuthAccessToken("");
                            conf.setOAuthAccessTokenSecret("");
                        }
                    }
                    InfraMobileLog.e("after requestToken");
                    InfraMobileLog.e(userDataFactory.getUserData().toString());
                }
            }
        } catch (HttpClientException hce) {
            // A server error that carries a body is turned into a code from that body, and stored
            // auth state is left as it was before this branch; codes 900 and 901 also clear the
            // key set held by RSAPublicKeyManager.
            String errorMessage = hce.getBodyMessage();
            InfraMobileLog.e("errorMessage=" + errorMessage);
            if ((errorMessage != null) && (!"".equals(errorMessage))) {
                resultCode = xResponse.convertAuthCode(otpNum, BAD_REQUEST, errorMessage, "");
                
                if (resultCode == 901 || resultCode == 900) {
                    RSAPublicKeyManager.getInstance().clearRSAPublicKey(context);
                }
            } else {
                // An error without a body is handled like a transport failure: state is cleared
                // and the offline or online code is returned.
                userDataFactory.saveAuthedData("", null);
                conf.setOAuthAccessToken("");
                conf.setOAuthAccessTokenSecret("");
                resultCode = (!isMobileNetworkConnected(context)) ? ((isNetworkRoaming(context)) ? BAD_GATEWAY : 501)
                        : BAD_REQUEST;
            }
        } catch (Exception e1) {
            userDataFactory.saveAuthedData("", null);
            conf.setOAuthAccessToken("");
            conf.setOAuthAccessTokenSecret("");
            resultCode = (!isMobileNetworkConnected(context)) ? ((isNetworkRoaming(context)) ? BAD_GATEWAY : 501) : BAD_REQUEST;
        }
        return resultCode;
    }

    /**
     * Walks every start tag of the XML and keeps the text of the last AuthURL and the last Ticket
     * element, because later ones overwrite earlier ones; it joins them as AuthURL?t=Ticket. For
     * <AuthURL>u</AuthURL><Ticket>x</Ticket> the result is "u?t=x", and it returns null if either
     * element is missing.
     */
    protected String generateURL(Reader data) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces off, getName returns the tag as written, including any prefix, so a
        // prefixed AuthURL or Ticket tag does not match.
        factory.setNamespaceAware(false);

        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(data);

        int eventType = xpp.getEventType();

        String authURL = null;
        String Ticket = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if ("AuthURL".equals(xpp.getName())) {
                        authURL = xpp.nextText();
                    } else if ("Ticket".equals(xpp.getName())) {
                        Ticket = xpp.nextText();
                    }

                    break;
            }

            eventType = xpp.next();
        }

        if (authURL == null) {
            return null;
        }
        if (Ticket == null) {
            return null;
        }

        String url = authURL + "?t=" + Ticket;
        return url;
    }

    /**
     * Convenience overload that wraps the string in a reader and parses it the same way.
     */
    protected String generateURL(String rst) throws Exception {
        StringReader stringReader = new StringReader(rst);
        return generateURL(stringReader);
    }

    /**
     * Joins six stored fields with "|^|" and AES-encrypts them. The key is the MD5 text of the
     * IMEI, or of getSecureInfo when the IMEI is null, so reuseToken can rebuild the same key from
     * the same device value. Returns an empty string on any exception.
     */
    @Override
    public String generateAppToAppInfo() {
        /* tp|^|user_id|^|cust_nm|^|auto_login|^|token|^|consumerKey */
        String encAppToAppInfo = "";
        String user_id = "";
        try {
            UserDataFactory userDataFactory = new UserDataFactory(context);
            UserData ud = userDataFactory.getUserData();
            String tp = ud.getUserType();
            // The applNateLogin type uses getUserId, the applCyworldLogin type uses getUserCyId,
            // and any other type leaves user_id empty.
            if ("NATE".equals(tp)) {
                user_id = ud.getUserId();
            } else if ("CYWORLD".equals(tp)) {
                user_id = ud.getUserCyId();
            }
            String cust_nm = ud.getUserName();
            String auto_login = ud.getAutoLogin();

            String token = ud.getAuthToken();
            String consumerKey = conf.getOAuthConsumerKey();
            String device_secret_ext = TelephoneInfo.getIMEI(context);
            if (device_secret_ext == null) {
                device_secret_ext = TelephoneInfo.getSecureInfo(context);
            }
            String aes_key = SecureUtil.enctyptByMD5(device_secret_ext);

            encAppToAppInfo = SecureUtil.encryptByAES(aes_key.getBytes(),
                    tp + "|^|" + user_id + "|^|" + cust_nm + "|^|" + auto_login + "|^|" + token + "|^|" + consumerKey);
        } catch (Exception e) {
        }
        return encAppToAppInfo;
    }

    /**
     * Launches the target package's launch activity with the encrypted login in the "encData"
     * extra, which autoReuseToken reads on the receiving side. The intent is resolved through
     * curActivity but started from mContext, which is cast to Activity.
     */
    public void callAppToAppIntent(Activity curActivity, Context mContext, String targetPackageName) {
        MobileLogin app = null;
        app = new MobileLogin(curActivity, conf);

        Intent appintent = curActivity.getPackageManager().getLaunchIntentForPackage(targetPackageName);

        String encData = app.generateAppToAppInfo();
        appintent.putExtra("encData", encData);
        ((Activity) mContext).startActivity(appintent);
    }

    /**
     * Reads "encData" from the intent that started this activity and, when it is non-empty, passes
     * it to a new MobileLogin bound to the activity; the reuseToken result is not used.
     */
    public void autoReuseToken(Activity curActivity) {
        String encData = curActivity.getIntent().getStringExtra("encData");
        if ((encData != null) && (!"".equals(encData))) {
            MobileLogin mobileLogin = new MobileLogin(curActivity, conf);
            mobileLogin.reuseToken(encData);
        }
    }

    /**
     * Decrypts the six-field payload made by generateAppToAppInfo and requests a new token,
     * sending the token and consumer key with a timestamp under AES and the AES key with the same
     * timestamp under RSA. The returned encrypted info becomes an AccessToken, which the app
     * service type and its SSO value can reject with 800, 801, 802 or 920. Otherwise it is stored
     * and copied into conf, and any exception yields BAD_REQUEST.
     */
    @Override
    public int reuseToken(String encData) {
        if ((encData == null) || ("".equals(encData))) {
            return BAD_REQUEST;
        }

        try {
            String device_secret_ext = TelephoneInfo.getIMEI(context);
            if (device_secret_ext == null) {
                device_secret_ext = TelephoneInfo.getSecureInfo(context);
            }
            String aes_key = SecureUtil.enctyptByMD5(device_secret_ext);

            UserDataFactory userDataFactory = new UserDataFactory(context);
            UserData ud = userDataFactory.getUserData();
            // One yyyyMMddHHmmss timestamp is shared by both request values, so they carry the
            // same time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            String sysdate = sdf.format(new Date());

            String decData = SecureUtil.decryptByAES(aes_key.getBytes(), encData);

            // split takes a regular expression, so '|' and '^' are escaped. A payload with other
            // than six fields is rejected, which includes one where a field contains the
            // separator.
            String[] EncInfoToken = decData.split("\\|\\^\\|");
            if ((null != EncInfoToken) && (EncInfoToken.length == 6)) {
                String tp = EncInfoToken[0];
                String user_id = EncInfoToken[1];
                String cust_nm = EncInfoToken[2];
                String auto_login = EncInfoToken[3];
                String token_a = EncInfoToken[4];
                String consumerKey_a = EncInfoToken[5];

                String oauthTV = SecureUtil.encryptByAES(aes_key.getBytes(),
                        token_a + "|^|" + consumerKey_a + "|^|" + sysdate);

                RSAPublicKeyFactory rsaPublicKeyFactory = new RSAPublicKeyFactory(context);
                // The shared key comes from the cached set and is fetched from the server only
                // when it is null or empty.
                String RsaPublicKey = rsaPublicKeyFactory.getRSAPublicKey().getCommonRsaPublicKey();
                if (RsaPublicKey == null || "".equals(RsaPublicKey)) {
                	RsaPublicKey = rsaPublicKeyFactory.getRSAPublicKeyFromServer(conf).getCommonRsaPublicKey();
                }
                String oauthKV = SecureUtil.enctyptByRSA(RsaPublicKey, aes_key + "|^|" + sysdate);

                AccessToken at = getNewAppToken(tp, cust_nm, auto_login, oauthTV, oauthKV);

                if ((at == null) || (at.getEncInfo() == null)) {
                    return BAD_REQUEST;
                }

                AccessToken accessToken = new AccessToken(SecureUtil.decryptByAES(aes_key.getBytes(), at.getEncInfo()));
                
                String appServiceType = conf.getAppServiceType();
                
                if (conf == null) {
                	return BAD_REQUEST;
                } else if (conf.getAppServiceType() == null || "".equals(conf.getAppServiceType())){
                	return 920;
                } else {
	                // When the payload's account type differs from this app's service type, the
	                // SSO values CO and NO are refused with 801 or 802 and other values go on.
	                // Under the combined service type, only the SSO value NC passes.
	                if ("NATE".equals(appServiceType) && "CYWORLD".equals(tp)) {
	                    if ("CO".equals(accessToken.getSSO())) {
	                        return 801;
	                    } else if ("NO".equals(accessToken.getSSO())) {
	                        return 801;
	                    }
	                }
	                if ("CYWORLD".equals(appServiceType) && "NATE".equals(tp)) {
	                    if ("NO".equals(accessToken.getSSO())) {
	                        return 802;
	                    } else if ("CO".equals(accessToken.getSSO())) {
	                        return 802;
	                    }
	                }
	
	                if (("NATECYWORLD".equals(appServiceType)) && !("NC".equals(accessToken.getSSO()))) {
	                    return 800;
	                }
	
	                // Clears stored auth data, saves the payload's type and id, then stores the
	                // token under that id, in that order.
	                userDataFactory.saveAuthedData("", null);
	                userDataFactory.saveUserIdData(tp, user_id);
	                userDataFactory.saveAuthedData(user_id, accessToken);
	
	                conf.setOAuthAccessToken(accessToken.getToken());
	                conf.setOAuthAccessTokenSecret(accessToken.getTokenSecret());
	                // The payload's auto-login value is set on the UserData read at the start of
	                // this method.
	                ud.setAutoLogin(auto_login);
                
                }
                
            } else {
                return BAD_REQUEST;
            }
        } catch (HttpClientException e) {
            e.printStackTrace();
            return BAD_REQUEST;
        } catch (Exception e) {
            e.printStackTrace();
            return BAD_REQUEST;
        }

        return OK;
    }
}
