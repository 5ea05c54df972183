/*
 * Drives app login against the auth server and mirrors the result into local user storage, the
 * shared session config and the WebView cookie store. The login entry points first check
 * connectivity. Most then load or fetch RSA key info through ensureAccessToken and pick a public
 * key with getServiceToken. requestToken or requestTokenByPhoneId then runs the auth call and maps
 * its outcome to an int status code. On most failures those methods blank the stored user info and
 * the session id and client id, so no half-finished login is kept. Web-side helpers turn the
 * session into WebView cookies or a ticket URL, and initialize and clearCookies undo all of it.
 */
package app.nate.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.oauth.AbstractOAuthClient;
import app.auth.oauth.AccessToken;
import app.auth.oauth.AuthMarker;
import app.auth.oauth.AuthResultConverter;
import app.auth.oauth.TokenService;
import app.auth.session.RsaKeyFacade;
import app.auth.session.RsaKeyInfo;
import app.auth.session.RsaKeyStore;
import app.auth.session.UserData;
import app.auth.session.UserDataManager;
import app.auth.session.UserSessionFacade;

import app.auth.sdk.core.listener.AccessTokenInfo;
import app.auth.sdk.core.listener.AccessTokenListener;
import app.auth.sdk.core.listener.AuthListener;
import app.auth.sdk.core.listener.SessionListener;
import app.auth.net.ApiEndpoints;
import app.auth.net.AuthParam;
import app.auth.net.AuthResponse;
import app.auth.sdk.util.error.LoginException;
import app.common.log.Logger;
import com.sollara.infra.common.util.SecureUtil;

import java.io.Reader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Status codes used across the class: 200 success, 443 after an SSLException, 400 general failure,
 * 501 or 502 when offline (502 when the phone also reports roaming), and any other code passed
 * through unchanged from the TokenService calls.
 */
public class PortalLoginManager extends AbstractOAuthClient implements AuthListener, AccessTokenListener, SessionListener, AuthMarker {
    /**
     * Read by the connectivity, roaming, cookie and storage helpers; some public methods take
     * their own Context argument instead.
     */
    public Context context = null;

    /**
     * Uses the shared config from OAuthConfigProvider, the same instance that initialize and the
     * invalid-token path assign to session again.
     */
    public PortalLoginManager(Context context) {
        super(context, OAuthConfigProvider.getInstance());

        this.context = context;
    }

    public PortalLoginManager(Context context, OAuthConfig config) {
        super(context, config);

        this.context = context;
    }


    /**
     * Handles only RSA key info: stored keys are reused, otherwise they are fetched with the
     * session and saved. Returns 200 when keys are at hand; on a null result or any exception it
     * saves null in their place and returns 501 or 502 when offline, 400 when online. userSession
     * is not read.
     */
    private int ensureAccessToken(UserSessionFacade userSession, RsaKeyFacade rsaKeyFacade) {
        try {
            RsaKeyInfo rsaKeyInfo;
            if (rsaKeyFacade.hasRsaKeys()) {
                rsaKeyInfo = rsaKeyFacade.loadRsaKeys();
            } else {
                Logger.debug("requestPublicKeySet==================================");
                rsaKeyInfo = rsaKeyFacade.fetchRsaKeys(session);
                rsaKeyFacade.saveRsaKeys(rsaKeyInfo);
            }

            // A null fetch result is treated exactly like an exception below.
            if (rsaKeyInfo == null) {
                rsaKeyFacade.saveRsaKeys((RsaKeyInfo) null);
                // 502: roaming, 501: no network, 400: error
                return !isNetworkAvailable(context) ? (isRoaming(context) ? 502 : 501) : 400;
            }
        } catch (Exception e) {
            Logger.warn(e.getLocalizedMessage());
            rsaKeyFacade.saveRsaKeys((RsaKeyInfo) null);
            return !isNetworkAvailable(context) ? (isRoaming(context) ? 502 : 501) : 400;
        }

        return 200;
    }

    /**
     * Runs the credential login in three server steps: requestAuth for a token,
     * client.checkSession to vet it, then client.requestAccessToken to map it to the final code.
     * clientCode reaches all three steps; each step's outcome decides how much stored state
     * survives.
     */
    private int requestToken(UserSessionFacade userSession, String serviceToken, String loginType, String userId, String password, String clientCode, String accessTokenValue, String optionStr) throws Exception

    {

        Logger.debug("requestToken========================================");
        int resultCode = 0;

        TokenService client = new AuthResultConverter();

        String authToken = "";
        try {

            // The previous user token is read before saveUserInfo blanks the stored user, so
            // requestAuth still receives it.
            authToken = userSession.loadUserToken(session);
            // The stored cuckoo token from UserDataManager, sent to requestAuth as extra data.
            String extendParam = getSessionToken();
            // Clears any prior user first, so a failure further down leaves no earlier login
            // stored.
            userSession.saveUserInfo("", null);

            AccessToken accessToken = requestAuth(loginType, userId, password, clientCode, authToken, accessTokenValue, optionStr, extendParam);

            // A null token returns 400 directly, without the offline or roaming checks.
            if (accessToken == null) {
                userSession.saveUserInfo("", null);
                return 400;
            }

            userSession.saveUserInfo(userId, accessToken);

            // The token becomes the session id and the token secret the client id; every clean-up
            // path below resets one or both to empty.
            session.setSessionId(accessToken.getToken());
            session.setClientId(accessToken.getTokenSecret());
            // Loaded after the save above; checkSession and the 820/830 branch both use this
            // object.
            UserData userData = userSession.loadUserData();

            resultCode = client.checkSession(clientCode, session, userData);
            // Any non-200 check aborts: 802 and 804 reset the stored login type to the one
            // loginCommunity uses, 801 and 803 to the one loginPortal uses, each with an empty id;
            // then user and session ids are cleared and the check code is returned as is.
            if (resultCode != 200) {
                switch (resultCode) {
                    case 802:
                    case 804:
                        userSession.saveLoginType("CYWORLD", "");
                        break;
                    case 801:
                    case 803:
                        userSession.saveLoginType("NATE", "");
                        break;
                }
                userSession.saveUserInfo("", null);
                session.setSessionId("");
                session.setClientId("");

                return resultCode;
            }


            // resultCode is 200 at this point, so requestAccessToken always receives 200 together
            // with the token pair.
            resultCode = client.requestAccessToken(clientCode, resultCode, accessToken.getToken(), accessToken.getTokenSecret());
            switch (resultCode) {
                // 810 keeps the user id but drops the token and both session ids.
                case 810:
                    userSession.saveUserInfo(userId, null);
                    session.setSessionId("");
                    session.setClientId("");
                    break;
                case 200:
                    break;
                // 820 and 830 keep the user id and the client id, store the user data with auth
                // token, sso and user name blanked, and clear only the session id.
                case 820:
                case 830:
                    userData.setAuthToken("");
                    userData.setSso("");
                    userData.setUserName("");
                    userSession.saveUserInfo(userId, new AccessToken(userData));
                    session.setSessionId("");
                    break;
                // Any other code wipes the stored user and both session ids; only 200 keeps
                // everything.
                default:
                    userSession.saveUserInfo("", null);
                    session.setSessionId("");
                    session.setClientId("");
                    break;
            }
            Logger.warn("after requestToken");
            userData = userSession.loadUserData();
            if (userData != null)
                Logger.warn(userData.toString());

            return resultCode;
        } catch (LoginException e) {
            String msg = e.getErrorMessage();
            Logger.warn("errorMessage=" + msg);
            // A null or empty message is handled like a generic failure.
            if (msg == null || "".equals(msg)) {
                userSession.saveUserInfo("", null);
                session.setSessionId("");
                session.setClientId("");
                if (!isNetworkAvailable(context)) {
                    return isRoaming(context) ? 502 : 501;
                }
                return 400;
            }
            resultCode = client.requestAccessToken(clientCode, 400, msg, "");
            if (resultCode == 901 || resultCode == 900) {
                RsaKeyStore.getInstance().clearRsaKeys(context);
            }
            return resultCode;
        } catch (SSLException e) {
            return 443;
        } catch (Exception e) {
            userSession.saveUserInfo("", null);
            session.setSessionId("");
            session.setClientId("");
            if (!isNetworkAvailable(context)) {
                return isRoaming(context) ? 502 : 501;
            }
            return 400;
        }
    }

    /**
     * Phone-based variant of requestToken: authenticates with the given params and key index
     * through requestAuthWithParams, skips checkSession, and maps the token with an empty client
     * code. Result handling mirrors requestToken, except that 810 falls to the default branch and
     * 820/830 store an empty user id.
     */
    private int requestTokenByPhoneId(UserSessionFacade userSession, AuthParam[] extentParams, int phoneKeyIndex) throws Exception {
        Logger.debug("requestTokenByPhoneId========================================");

        TokenService client = new AuthResultConverter();

        String authToken = "";
        try {

            authToken = userSession.loadUserToken(session);

            userSession.saveUserInfo("", null);

            AccessToken accessToken = requestAuthWithParams(extentParams, phoneKeyIndex, authToken);

            if (accessToken == null) {
                userSession.saveUserInfo("", null);
                return 400;
            }

            // The user id is the token's login id, or an empty string when it has none.
            String userId = accessToken != null ? accessToken.getLoginId() != null ? accessToken.getLoginId() : "" : null;
            userSession.saveUserInfo(userId, accessToken);
            session.setSessionId(accessToken.getToken());
            session.setClientId(accessToken.getTokenSecret());


            // No session check ran, so 200 is passed as the prior result along with an empty
            // client code.
            int resultCode = client.requestAccessToken("", 200, accessToken.getToken(), accessToken.getTokenSecret());
            switch (resultCode) {
                case 200:
                    break;
                case 820:
                case 830:
                    // User data is loaded here, inside the branch, and saved back with an empty
                    // user id.
                    UserData token = userSession.loadUserData();
                    token.setAuthToken("");
                    token.setSso("");
                    token.setUserName("");
                    userSession.saveUserInfo("", new AccessToken(token));
                    session.setSessionId("");
                    break;
                default:
                    userSession.saveUserInfo("", null);
                    session.setSessionId("");
                    session.setClientId("");
                    break;
            }
            Logger.warn("after requestToken");
            UserData user = userSession.loadUserData();
            if (user != null)
                Logger.warn(user.toString());

            return resultCode;
        } catch (LoginException e) {
            String msg = e.getErrorMessage();
            Logger.warn("errorMessage=" + msg);
            if (msg == null || "".equals(msg)) {
                userSession.saveUserInfo("", null);
                session.setSessionId("");
                session.setClientId("");
                if (!isNetworkAvailable(context)) {
                    return isRoaming(context) ? 502 : 501;
                }
                return 400;
            }
            // As in requestToken, the server message becomes a code through requestAccessToken;
            // 900 and 901 also clear the stored RSA keys.
            int errorCode = client.requestAccessToken("", 400, msg, "");
            if (errorCode == 901 || errorCode == 900) {
                RsaKeyStore.getInstance().clearRsaKeys(context);
            }
            return errorCode;
        } catch (SSLException e) {
            // Returns 443 without touching stored user or session state.
            return 443;
        } catch (Exception e) {
            // Same generic clean-up as in requestToken.
            userSession.saveUserInfo("", null);
            session.setSessionId("");
            session.setClientId("");
            if (!isNetworkAvailable(context)) {
                return isRoaming(context) ? 502 : 501;
            }
            return 400;
        }
    }

    /**
     * Returns the key version of the loaded RSA key info, which login passes to requestToken as
     * accessTokenValue; callers run it only after ensureAccessToken gave 200.
     */
    private String getAccessTokenValue(RsaKeyFacade rsaKeyFacade) {
        RsaKeyInfo rsaKeyInfo = rsaKeyFacade.loadRsaKeys();
        return rsaKeyInfo.getKeyVersion();
    }

    /**
     * Returns the portal public key when the stored user type equals the type loginPortal uses,
     * and the community key for any other value, null included. Needs both user data and RSA keys
     * loaded.
     */
    private String getServiceToken(RsaKeyFacade rsaKeyFacade, UserSessionFacade userSession) {
        UserData userData = userSession.loadUserData();
        String userType = userData.getUserType();
        RsaKeyInfo rsaKeyInfo = rsaKeyFacade.loadRsaKeys();
        String serviceToken = "NATE".equals(userType) ? rsaKeyInfo.getNateAuthPublicKey() : rsaKeyInfo.getCyworldAuthPublicKey();
        return serviceToken;
    }

    /**
     * Only for the portal login type: an id containing the portal mail domain after its first
     * character is cut before its first '@', so "abc@" plus that domain becomes "abc". Other
     * types, other ids and null pass through unchanged.
     */
    private String stripPortalDomain(String loginType, String userId) {
        if ("NATE".equals(loginType)) {
            if (userId != null && userId.indexOf("@drabenia.com") > 0)
                if (userId != null)
                    userId = userId.substring(0, userId.indexOf("@"));
        }

        return userId;
    }

    /**
     * Same as login with the login type that requestToken's 802/804 branch also stores.
     */
    public int loginCommunity(String userId, String password, String optionStr) throws Exception {
        return login("CYWORLD", userId, password, optionStr);
    }

    /**
     * Full credential login: offline check, store the login type with the id as entered, load or
     * fetch RSA keys, derive the key version and service token, strip the portal domain from the
     * id, then run requestToken with an empty client code. Returns the first non-200 code met.
     */
    public int login(String loginType, String userId, String password, String optionStr)
            throws Exception {
        if (!isNetworkAvailable(context)) {
            return isRoaming(context) ? 502 : 501;
        }

        RsaKeyFacade rsaKeyFacade = new RsaKeyFacade(context);
        UserSessionFacade userSession = new UserSessionFacade(context);

        // Saved with the unstripped id, before the key step, so it is recorded even when the key
        // step fails.
        userSession.saveLoginType(loginType, userId);

        int resultCode = ensureAccessToken(userSession, rsaKeyFacade);
        if (resultCode != 200) {
            return resultCode;
        }

        String accessTokenValue = getAccessTokenValue(rsaKeyFacade);
        String serviceToken = getServiceToken(rsaKeyFacade, userSession);

        String newUserId = stripPortalDomain(loginType, userId);
        resultCode = requestToken(userSession, serviceToken, loginType, newUserId, password, "", accessTokenValue, optionStr);

        return resultCode;
    }

    /**
     * Phone-based login: after the offline check it records the community login type with an empty
     * id and skips the RSA key step, handing the params and key index straight to
     * requestTokenByPhoneId.
     */
    public int loginByPhoneId(AuthParam[] extentParams, int phoneKeyIndex) throws Exception {
        if (!isNetworkAvailable(context)) {
            return isRoaming(context) ? 502 : 501;
        }

        UserSessionFacade userSession = new UserSessionFacade(context);
        userSession.saveLoginType("CYWORLD", "");

        int resultCode = requestTokenByPhoneId(userSession, extentParams, phoneKeyIndex);


        return resultCode;
    }

    /**
     * Builds an AccessToken from the user data stored now, with no network call.
     */
    @Override
    public AccessToken fetchAuth() throws Exception {
        UserSessionFacade userSession = new UserSessionFacade(context);

        UserData authData = userSession.loadUserData();

        AccessToken accessToken = new AccessToken(authData);

        return accessToken;
    }

    /**
     * Reads the server's cookie XML and writes each complete cookie into the WebView
     * CookieManager. A ResultInfo tag whose result attribute is not "1" stops parsing at once and
     * returns that value. Otherwise its expire_time is read as a date in the Asia/Seoul zone and
     * saved as the login time after the whole document is read.
     */
    protected String parseCookieXml(Context context, Reader reader) throws Exception {

        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();

        Date expreTime = null;
        String result = "";
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(reader);
        int eventType = xpp.getEventType();
        Map<String, String> xmlData = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("Cookie".equals(xpp.getName())) {
                    // Each Cookie start tag begins a fresh map that the child tags below fill in.
                    xmlData = new HashMap<String, String>();
                } else if ("Domain".equals(xpp.getName())) {
                    xmlData.put("Domain", xpp.nextText());
                } else if ("Name".equals(xpp.getName())) {
                    xmlData.put("Name", xpp.nextText());
                } else if ("Value".equals(xpp.getName())) {
                    xmlData.put("Value", xpp.nextText());
                } else if ("MaxAge".equals(xpp.getName())) {
                    xmlData.put("MaxAge", xpp.nextText());
                } else if ("Path".equals(xpp.getName())) {
                    xmlData.put("Path", xpp.nextText());
                } else if ("ResultInfo".equals(xpp.getName())) {

                    result = xpp.getAttributeValue(null, "result");
                    if (!"1".equals(result)) {
                        return result;
                    }
                    String expre_time = xpp.getAttributeValue(null, "expire_time");
                    try {
                        // A missing or unparsable expire_time is ignored and leaves expreTime as
                        // it was.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                        expreTime = formatter.parse(expre_time);
                    } catch (Exception e) {
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // At a Cookie end tag the collected fields become one Set-Cookie style string; a
                // cookie with no domain, name or value is skipped.
                if ("Cookie".equals(xpp.getName())) {
                    String domain = xmlData.get("Domain");
                    String name = xmlData.get("Name");
                    String value = xmlData.get("Value");
                    String maxage = xmlData.get("MaxAge");
                    String path = xmlData.get("Path");

                    if (domain != null && !"".equals(domain)
                            && name != null && !"".equals(name)
                            && value != null && !"".equals(value)) {
                        StringBuilder cookieString = new StringBuilder();
                        cookieString.append(name + "=" + value);
                        // Empty or -1 MaxAge adds no expires attribute; otherwise expires is now
                        // plus MaxAge seconds in GMT, so 3600 expires one hour from now. A
                        // non-numeric MaxAge just drops the attribute.
                        if (maxage != null && !"".equals(maxage) && !"-1".equals(maxage)) {
                            try {
                                int maxAge = Integer.parseInt(maxage);
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(System.currentTimeMillis());
                                c.add(Calendar.SECOND, (int) maxAge);
                                cookieString.append("; expires=" + c.getTime().toGMTString());
                            } catch (Exception e) {

                            }

                        }
                        if (path != null && !"".equals(path)) {
                            cookieString.append("; path=" + path);
                        }
                        cookieString.append("; domain=" + domain);
                        // The domain attribute keeps its leading dot, while setCookie gets the
                        // host form: ".drabenia.com" becomes "drabenia.com".
                        if (domain.startsWith(".")) {
                            domain = domain.substring(1);
                        }

                        Logger.log("setCookie:" + name + "; domain=" + domain);
                        cookieManager.setCookie(domain, cookieString.toString());
                    }

                }
            }
            eventType = xpp.next();
        }
        // Only a successfully parsed expire_time updates the saved login time, in epoch
        // milliseconds.
        if (expreTime != null) {
            UserDataManager.getInstance().saveLoginTime(context, expreTime.getTime());
        }

        cookieSyncManager.stopSync();
        // Any result other than "1" returned earlier, so reaching here counts as success, even
        // when no ResultInfo tag was present.
        result = "1";
        return result;
    }

    /**
     * Produces an encrypted login payload instead of logging in. After the same login-type save
     * and RSA key step as login, it joins a local timestamp, the stripped user id and optionStr
     * with "|^|". That text and the service token go to SecureUtil.enctyptByRSA, whose result is
     * returned. Returns an empty string when the key step fails.
     */
    public String buildSignedParams(Context context, String loginType, String userId, String optionStr) {
        RsaKeyFacade rsaKeyFacade = new RsaKeyFacade(context);
        UserSessionFacade userSession = new UserSessionFacade(context);

        userSession.saveLoginType(loginType, userId);

        int resultCode = ensureAccessToken(userSession, rsaKeyFacade);
        if (resultCode != 200)
            return "";

        String serviceToken = getServiceToken(rsaKeyFacade, userSession);
        userId = stripPortalDomain(loginType, userId);
        StringBuffer token = new StringBuffer();
        Date date = new Date();
        // Date's deprecated getters count the year from 1900 and the month from zero, and no field
        // is zero-padded, giving text like "<year>y<month>m<day>d <h>h<m>m<s>s".
        token.append(Integer.toString(date.getYear()));
        token.append("y");
        token.append(Integer.toString(date.getMonth()));
        token.append("m");
        token.append(Integer.toString(date.getDate()));
        token.append("d");
        token.append(" ");
        token.append(Integer.toString(date.getHours()));
        token.append("h");
        token.append(Integer.toString(date.getMinutes()));
        token.append("m");
        token.append(Integer.toString(date.getSeconds()));
        token.append("s");
        token.append("|^|");
        token.append(userId);
        token.append("|^|");
        token.append(optionStr);

        String result = SecureUtil.enctyptByRSA(serviceToken, token.toString());
        return result;
    }

    /**
     * Collects the AuthURL and Ticket texts and joins them as authUrl?t=ticket; returns null if
     * either tag is missing, and a repeated tag keeps its last value.
     */
    protected String parseAuthUrl(Reader reader) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(reader);
        int eventType = xpp.getEventType();
        String result = null;
        String authUrl = null;
        String ticket = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("AuthURL".equals(xpp.getName())) {
                    authUrl = xpp.nextText();
                } else if ("Ticket".equals(xpp.getName())) {
                    ticket = xpp.nextText();
                }
            }
            eventType = xpp.next();
        }
        if (authUrl == null) return null;

        if (ticket == null) return null;

        result = authUrl + "?t=" + ticket;
        return result;
    }

    /**
     * Turns a target URL into a ticket-based web login URL. It posts the user type and cuckoo
     * token to the check-ticket endpoint and, when an auth URL comes back, returns it with the
     * target appended as a URL-encoded r_url. On any failure or missing ticket the target is
     * returned unchanged.
     */
    public String getWebLoginUrl(String url) {
        try {
            if (url == null || "".equals(url)) {
                // Default target when the caller gives null or an empty string.
                url = "http://m.drabenia.com";
            }

            UserSessionFacade userSession = new UserSessionFacade(context);
            UserData userData = userSession.loadUserData();

            AuthParam tp = new AuthParam("TP", userData.getUserType());
            AuthParam cuckooToken = new AuthParam("x_auth_cuckoo_token", getSessionToken());

            AuthParam[] authParam = new AuthParam[]{tp, cuckooToken};
            AuthResponse response = requester.send(ApiEndpoints.BASE_URL, session.getChkTicketUrl(), authParam, consumer);
            Reader body = response.getReader();
            String stringbody = parseAuthUrl(body);

            if (stringbody != null && !"".equals(stringbody)) {
                // parseAuthUrl already added "?t=", so the target is appended with "&".
                url = stringbody + "&r_url=" + URLEncoder.encode(url);
            }
        } catch (Exception e) {
            Logger.log("applWebLogin", e);
        }
        return url;

    }

    /**
     * Returns the part between the first and second '=' of the last pair whose text contains
     * cookieName anywhere, or null when nothing matches. A url with no cookies also gives null,
     * through the caught NullPointerException. Matching is by substring, so "SFN" also matches a
     * pair named "XSFN".
     */
    public String getCookieValue(String url, String cookieName) {
        String value = null;
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager.createInstance(context);

            String cookie = cookieManager.getCookie(url);
            for (String data : cookie.split(";")) {
                if (data.contains(cookieName)) {
                    String cookieValue = data.split("=")[1];
                    value = cookieValue;
                }
            }
        } catch (NullPointerException e) {
            Logger.warn("getCookieException:" + e.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Checks the stored token pair in the background against the check-access-token endpoint. A
     * body containing "true" means valid; one containing "Invalid access token" means invalid; any
     * other body or an exception fills error. Nothing runs, and the listener is not called, unless
     * both ids are non-null.
     */
    public void checkAccessToken(final AccessTokenInfo listener) {
        final String accessToken = session.getSessionId();
        String accessTokenSecret = session.getClientId();

        Logger.log("checkAccessToken AccessToken");
        if (accessToken != null && accessTokenSecret != null) {
            // The two ids travel as execute arguments and come back as params[0] and params[1].
            new AsyncTask<String, String, AccessTokenInfo.TokenCheckResult>() {
                @Override
                protected AccessTokenInfo.TokenCheckResult doInBackground(String... params) {
                    AccessTokenInfo.TokenCheckResult result = new AccessTokenInfo.TokenCheckResult(false, null);

                    try {
                        AuthParam token = new AuthParam("token", params[0]);
                        AuthParam secret = new AuthParam("token_secret", params[1]);

                        AuthResponse response = requester.send(ApiEndpoints.BASE_URL, session.getChkAccessTokenUrl(), new AuthParam[]{token, secret}, consumer);
                        String body = response.getBody();
                        Logger.log("check accessToken Response : " + body);

                        if (body != null && body.contains("true")) {
                            result.valid = true;
                        } else if (body != null && body.contains("Invalid access token")) {
                            result.valid = false;
                        } else {
                            result.error = new Exception(body);
                        }
                    } catch (Exception e) {
                        Logger.warn("CheckAccessToken :" + e.getLocalizedMessage());
                        result.valid = false;
                        result.error = e;
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(AccessTokenInfo.TokenCheckResult result) {
                    super.onPostExecute(result);

                    if (result != null && result.valid) {
                        String msg = "valid token";
                        Logger.log(msg);
                    } else if (result != null && result.error == null) {
                        // Only a definite invalid answer with no error clears the session ids,
                        // stored user data and cookies; network or parse failures keep the login.
                        session = OAuthConfigProvider.getInstance();
                        session.setSessionId("");
                        session.setClientId("");

                        UserSessionFacade userSession = new UserSessionFacade(context);
                        userSession.clearUserData();

                        clearCookies();

                        String msg = "invalid token ";
                        Logger.log(msg);
                    }

                    // Reached for valid, invalid and error results alike, on the main thread.
                    listener.onTokenChecked(result);
                }

            }.execute(accessToken, accessTokenSecret);
        }
    }

    /**
     * True only when the epoch-millisecond time is strictly later than now; 0 or any past time
     * counts as expired.
     */
    public boolean isNotExpired(long expredTime) {
        long currentTime = System.currentTimeMillis();
        boolean result = expredTime > currentTime;
        return result;
    }

    /**
     * False for a null context, a missing connectivity service, or no connected active network.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if ((info != null) && (info.isConnected()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Moves the app login into WebView cookies. Unless isForce is set, a stored cookie expiry
     * still in the future returns true at once. Otherwise it sends the user type, version 2 and
     * the cuckoo token to the auth-ticket endpoint. It returns true only for HTTP 200 with a
     * cookie XML result of "1"; errors are logged and give false.
     */
    public boolean loginAppToWeb(Context context, boolean isForce) {
        try {
            UserSessionFacade userSession = new UserSessionFacade(context);
            UserData userData = userSession.loadUserData();

            long cookieExpiredTime = userData.getCookieExpiredTime();
            if (!isForce && isNotExpired(cookieExpiredTime)) {
                Logger.log("applAppToWebLogin() Web Cookie already exists! skip app to web!");
                Logger.log("applAppToWebLogin() cookie expired time [" + cookieExpiredTime + "]");
                return true;
            }

            String userType = userData.getUserType();
            List<AuthParam> paramlist = new ArrayList<AuthParam>();
            paramlist.add(new AuthParam("TP", userType));
            paramlist.add(new AuthParam("version", "2"));
            // The cuckoo token is added only when non-empty.
            if (getSessionToken() != null && getSessionToken().length() > 0) {
                paramlist.add(new AuthParam("x_auth_cuckoo_token", getSessionToken()));
            }
            AuthParam[] extendParam = new AuthParam[paramlist.size()];
            paramlist.toArray(extendParam);

            AuthResponse response = requester.send(ApiEndpoints.BASE_URL, session.getAuthTicketUrl(),
                    extendParam, consumer);

            int statusCode = response.getStatusCode();
            Logger.log("applAppToWebLogin() App to web response statusCode [" + statusCode + "]");
            if (statusCode == 200) {
                String result = parseCookieXml(context, response.getReader());
                Logger.log("applAppToWebLogin() App to web response result [" + result + "]");
                if ("1".equals(result)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.log("applAppToWebLogin", e);
        }
        return false;
    }

    public int loginPortal(String userId, String password, String optionStr) throws Exception {
        return login("NATE", userId, password, optionStr);
    }

    /**
     * Any failure to reach the telephony service counts as not roaming.
     */
    public boolean isRoaming(Context context) {
        try {
            TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isroaming = m.isNetworkRoaming();
            if (isroaming) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Logs in again with the stored user type and id plus the given password. optionStr goes in as
     * the client code and optionStr2 as the option string. The id is not stripped and the login
     * type is not saved again.
     */
    public int loginWithStoredUser(String password, String optionStr, String optionStr2) throws Exception {
        if (!isNetworkAvailable(context)) {
            return isRoaming(context) ? 502 : 501;
        }
        RsaKeyFacade rsaKeyFacade = new RsaKeyFacade(context);
        UserSessionFacade userSession = new UserSessionFacade(context);

        int resultCode = ensureAccessToken(userSession, rsaKeyFacade);
        if (resultCode != 200) {
            return resultCode;
        }

        String accessTokenValue = getAccessTokenValue(rsaKeyFacade);
        String serviceToken = getServiceToken(rsaKeyFacade, userSession);
        String userType = userSession.loadUserData().getUserType();
        String userId = userSession.loadUserData().getUserId();

        resultCode = requestToken(userSession, serviceToken, userType, userId, password, optionStr, accessTokenValue, optionStr2);
        return resultCode;
    }

    /**
     * Judged only by the stored cookie expiry time, with no server call.
     */
    public boolean isTokenValid(Context context) {
        UserSessionFacade userSession = new UserSessionFacade(context);
        UserData accessToken = userSession.loadUserData();

        long cookieExpiredTime = accessToken.getCookieExpiredTime();
        return isNotExpired(cookieExpiredTime);
    }

    /**
     * Logs out: when both session ids are set it posts them with the SFN cookie value to the
     * remove-token endpoint. Whatever the server answers, it then resets the session ids, clears
     * stored user data and expires cookies.
     */
    public void initialize() {
        String accessToken = session.getSessionId();
        String accessTokenSecret = session.getClientId();
        try {
            // A missing SFN cookie is sent as an empty value.
            String sfn = getCookieValue(".drabenia.com", "SFN");
            if (sfn == null) {
                sfn = "";
            }

            Logger.log("AppLogout AccessToken");
            Logger.log("AppLogout SFN");
            if (accessToken != null && accessTokenSecret != null) {
                AuthParam token = new AuthParam("token", accessToken);
                AuthParam secret = new AuthParam("token_secret", accessTokenSecret);
                AuthParam portalSfn = new AuthParam("sfn", sfn);

                AuthResponse response = requester.send(ApiEndpoints.BASE_URL, session.getRemoveTokenUrl() ,
                        new AuthParam[]{token, secret, portalSfn}, consumer);
                String body = response.getStatusCode() == 200 ? "AppLogout Succeed" : "AppLogout Failed";
                Logger.log(body);
            }
        } catch (Exception e) {
            Logger.warn("AppLogout :" + e.getLocalizedMessage());
        }

        // Local clean-up runs even when the server call threw.
        session = OAuthConfigProvider.getInstance();
        session.setSessionId("");
        session.setClientId("");

        UserSessionFacade userSession = new UserSessionFacade(context);
        userSession.clearUserData();

        clearCookies();
    }

    /**
     * Expires cookies by rewriting each name with an empty value and an expiry of now, then resets
     * the saved login time to 0.
     */
    public void clearCookies() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.startSync();

        // expire every cookie of both domains except UD3
        String portalCookie = cookieManager.getCookie(".drabenia.com");
        String[] communityCookies = null;
        String[] portalCookies;
        if (portalCookie != null) {
            portalCookies = portalCookie.split(";");
        } else {
            portalCookies = null;
        }
        if (portalCookies != null && portalCookies.length != 0) {
            for (int i = 0; i < portalCookies.length; i++) {
                // Only the name part is reused; getCookie separates pairs with "; ", so names
                // after the first keep a leading space, which is why the comparison trims.
                String[] pair = portalCookies[i].split("=");
                if (pair[0] == null || !pair[0].trim().equals("UD3")) {
                    cookieManager.setCookie(".drabenia.com", pair[0] + "=; expires=" + now.getTime().toGMTString());
                }
            }
        }
        String communityCookie = cookieManager.getCookie(".cyworld.com");
        if (communityCookie != null) {
            communityCookies = communityCookie.split(";");
        }
        if (communityCookies != null && communityCookies.length != 0) {
            for (int i = 0; i < communityCookies.length; i++) {
                String[] pair = communityCookies[i].split("=");
                if (pair[0] == null || !pair[0].trim().equals("UD3")) {
                    cookieManager.setCookie(".cyworld.com", pair[0] + "=; expires=" + now.getTime().toGMTString());
                }
            }
        }
        cookieSyncManager.stopSync();
        UserDataManager.getInstance().saveLoginTime(context, 0L);
    }

    /**
     * The cuckoo token stored by UserDataManager; requestToken, getWebLoginUrl and loginAppToWeb
     * send it to the server.
     */
    public String getSessionToken() {
        return UserDataManager.getInstance().getCuckooToken(context);
    }
}
