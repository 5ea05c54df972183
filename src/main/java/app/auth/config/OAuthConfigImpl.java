/*
 * Holds the OAuth client configuration behind OAuthConfig: connection limits, default headers,
 * credentials, login type and activity, and endpoint URLs. The protected constructor sets defaults
 * and ends with setProductionMode(true), which picks production or development hosts into two
 * static fields and rebuilds the stored URLs from them. Setters for the key, secret, HTTPS flag
 * and the public key, access token and ticket-check URLs each call refreshUrls, which passes the
 * ticket, public key and access token URLs through rewriteScheme. Because the host fields are
 * static, a mode switch on one instance changes the hosts used by later rebuilds on every
 * instance.
 */
package app.auth.config;

import java.util.HashMap;
import java.util.Map;

public class OAuthConfigImpl implements OAuthConfig {
    /*
     * 운영 주소 & 개발용 주소
     */
    private static String OAUTH_V1_BASE_URL = "https://oauth.service.example/1/";
    /**
     * Host for the OAuth endpoints; setProductionMode reassigns it before each rebuild, and all
     * instances share it.
     */
    private static String OAUTH_BASE_URL = "https://oauth.service.example";
    /**
     * Host for the OpenAPI endpoints, switched together with OAUTH_BASE_URL; the development value
     * also carries port 5001.
     */
    private static String OPENAPI_BASE_URL = "https://openapi.service.example";

    /**
     * Set once by the constructor through protected final setters: 60 * 1000 gives 60000 here, 120
     * * 1000 gives 120000 for readTimeout, retryCount starts at 0 and maxAttempts at 5.
     */
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;
    private int maxAttempts;

    /**
     * Default request headers; applyDefaultHeaders swaps in a new map, and getHeaders hands out
     * this same map, so entries a caller adds stay until the next reset.
     */
    private Map<String, String> headers;
    private String appVersion;

    private String proxyUrl;

    /**
     * Changing clientKey or clientSecret triggers refreshUrls; sessionId and clientId are stored
     * as given.
     */
    private String clientKey;
    private String clientSecret;
    private String sessionId;
    private String clientId;
    private String appKey;

    private boolean useHttps;


    private String pubKeyUrl;
    private String accessTokenUrl;
    private String removeTokenUrl;
    private String chkTicketUrl;
    private String chkAccessTokenUrl;

    private String registerTokenUrl;
    private String mobileTokenUrl;
    private String loginIdTokenUrl;

    private String verifyTicketUrl;
    private String ticketUrl;

    private String loginType;

    private String authTicketUrl;

    /**
     * Null means no class was set, which hasLoginActivity reports as false.
     */
    private Class<?> loginActivity;

    /**
     * Order matters: setUseHttps runs while every URL is still null, so its refreshUrls call gets
     * null back from rewriteScheme and throws nothing; setProductionMode comes last and is what
     * fills the URLs.
     */
    protected OAuthConfigImpl() {
        this.setConnectTimeout(60 * 1000);
        this.setReadTimeout(120 * 1000);
        this.setRetryCount(0);
        this.setMaxAttempts(5);
        this.setAppVersion(null);
        this.setProxyUrl(null);

        this.applyDefaultHeaders("1");
        this.setUseHttps(false);
        this.setProductionMode(true);
    }

    static String rewriteScheme(boolean isSSL, String doubleSlash) {
        if (doubleSlash == null) return null;

        int pos = doubleSlash.indexOf("://");
        if (-1 == pos)
            throw new IllegalArgumentException("url should contain '://'");

        String rest = doubleSlash.substring(pos + "://".length());
        if (isSSL) {
            return "https://" + rest;
        } else {
            return "http://" + rest;
        }
    }

    /**
     * Each branch compares a rewritten URL with a constant and stores the rewrite back only on a
     * match.
     */
    private void refreshUrls() {
        // the ticket URL stays on http once both client key and secret are set
        if (OAUTH_V1_BASE_URL.equals(rewriteScheme(false, ticketUrl))) {
            ticketUrl = (clientKey == null || clientSecret == null) ? rewriteScheme(useHttps, ticketUrl) : rewriteScheme(false, ticketUrl);
        }
        if ("/OAuth/GetPubKey/V1a".equals(rewriteScheme(useHttps, pubKeyUrl)))
            pubKeyUrl = rewriteScheme(useHttps, pubKeyUrl);

        if ("/XAuth/GetAccessToken/V1a".equals(rewriteScheme(useHttps, accessTokenUrl)))
            accessTokenUrl = rewriteScheme(useHttps, accessTokenUrl);
    }

    private void initDefaultHeaders() {
        headers = new HashMap<>();
        headers.put("Connection", "close");
    }

    public void setGetTicketUrl(String ticketUrl) {

    }

    public void setVerifyTicketUrl(String verifyTicketUrl) {
        this.verifyTicketUrl = verifyTicketUrl;
    }

    public void setVerifyMyProfileTicketUrl(String verifyMyProfileTicketUrl) {

    }

    public void setVerifyRegisterTicketUrl(String verifyRegisterTicketUrl) {

    }


    @Override
    public String getClientId() {
        return clientId;
    }

    protected final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setLoginActivity(Class<?> authActivityClass) {
        loginActivity = authActivityClass;
    }

    /**
     * Stored before refreshUrls so the ticket branch there sees the new key; setClientSecret
     * follows the same order.
     */
    @Override
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
        this.refreshUrls();
    }

    @Override
    public void setProductionMode(boolean productionMode) {
        if (productionMode) {
            OAUTH_BASE_URL = "https://oauth.service.example";
            OPENAPI_BASE_URL = "https://openapi.service.example";
        } else {
            OAUTH_BASE_URL = "https://oauthdev.service.example";
            OPENAPI_BASE_URL = "https://openapidev.service.example:5001";
        }
        // Routed through setters so pubKeyUrl, accessTokenUrl and chkTicketUrl each trigger
        // refreshUrls as they change.
        this.setPubKeyUrl(OAUTH_BASE_URL + "/OAuth/GetPubKey/V1a");
        this.setAccessTokenUrl(OAUTH_BASE_URL + "/XAuth/GetAccessToken/V1a");
        this.setChkTicketUrl(OAUTH_BASE_URL + "/XAuth/ChkTicket/V1a");
        this.setRemoveTokenUrl(OAUTH_BASE_URL + "/OAuth/RemoveAccessToken/V1a");
        this.setReproduceTokenUrl(OAUTH_BASE_URL + "/XAuth/ReproduceAccessToken/V1");
        this.setChkAccessTokenUrl(OAUTH_BASE_URL + "/XAuth/ChkAccessToken/V1a");
        this.setRegisterTicketUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_GetTicketForRegister/v1");
        this.setVerifyRegisterTicketUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_VerifyTicketForRegister/v1");
        this.setRegisterTokenUrl(OAUTH_BASE_URL + "/XAuth/PhoneID/GetAccessTokenForRegister");
        this.setMobileTokenUrl(OAUTH_BASE_URL + "/XAuth/PhoneID/GetAccessTokenForMobile");
        this.setLoginIdTokenUrl(OAUTH_BASE_URL + "/XAuth/PhoneID/GetAccessTokenForLoginID");
        this.setGetTicketUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_GetTicket/v1");
        this.setVerifyTicketUrl(OAUTH_BASE_URL + "/XAuth/PhoneID/VerifyTicket");
        this.setGetProfileUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_GetMyProfile/v1");
        this.setPutProfileUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_PutMyProfile/v1");
        this.setVerifyMyProfileTicketUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_VerifyTicketForMyProfile/v1");
        this.setDeleteAccountUrl(OAUTH_BASE_URL + "/XAuth/PhoneID/DeleteMyAccount");
        this.setGetRsaPublicKeyUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/PhID_GetRSAPublicKey/v1");
        this.setCheckUseTermsUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/chkUseTerms/v1");
        this.setInsertUseTermsUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/insertUseTerms/v1");
        this.setTokenReissueUrl(OPENAPI_BASE_URL + "/OApi/RestApiSSL/PS/800010/tokenReissue/v1");
        // Same /XAuth/ChkTicket/V1a path as chkTicketUrl, so both getters return one URL.
        this.setAuthTicketUrl(OAUTH_BASE_URL + "/XAuth/ChkTicket/V1a");
    }

    protected final void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        this.refreshUrls();
    }

    protected final void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        this.refreshUrls();
    }

    /**
     * Null and empty are rejected first; otherwise only the exact, case-sensitive values CYWORLD,
     * NATE, NATECYWORLD and NCALL pass, so nate returns false.
     */
    @Override
    public boolean isValidLoginType() {
        if (loginType == null || "".equals(loginType))
            return false;

        return ("CYWORLD".equals(loginType)
                || "NATE".equals(loginType)
                || "NATECYWORLD".equals(loginType)
                || "NCALL".equals(loginType));
    }

    @Override
    public final String getLoginType() {
        return loginType;
    }

    protected final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String getPubKeyUrl() {
        return pubKeyUrl;
    }

    protected final void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getChkTicketUrl() {
        return chkTicketUrl;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Requires the exact class, so a subclass instance never equals one of these. Compares,
     * null-safely, the connection limits, HTTPS flag, session and client ids, access token URL,
     * credentials, headers, app version, proxy URL and appKey; configs differing only in the other
     * URLs, loginType or loginActivity compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || OAuthConfigImpl.class != o.getClass()) return false;

        OAuthConfigImpl oAuthConfig = (OAuthConfigImpl) o;

        if (connectTimeout != oAuthConfig.connectTimeout)
            return false;
        if (readTimeout != oAuthConfig.readTimeout)
            return false;
        if (retryCount != oAuthConfig.retryCount)
            return false;
        if (maxAttempts != oAuthConfig.maxAttempts)
            return false;
        if (useHttps != oAuthConfig.useHttps)
            return false;
        if (sessionId != null ? !sessionId.equals(oAuthConfig.sessionId) : oAuthConfig.sessionId != null)
            return false;
        if (clientId != null ? !clientId.equals(oAuthConfig.clientId) : oAuthConfig.clientId != null)
            return false;
        if (accessTokenUrl != null ? !accessTokenUrl.equals(oAuthConfig.accessTokenUrl) : oAuthConfig.accessTokenUrl != null)
            return false;
        if (clientKey != null ? !clientKey.equals(oAuthConfig.clientKey) : oAuthConfig.clientKey != null)
            return false;
        if (clientSecret != null ? !clientSecret.equals(oAuthConfig.clientSecret) : oAuthConfig.clientSecret != null)
            return false;
        if (headers != null ? !headers.equals(oAuthConfig.headers) : oAuthConfig.headers != null)
            return false;
        if (appVersion != null ? !appVersion.equals(oAuthConfig.appVersion) : oAuthConfig.appVersion != null)
            return false;
        if (proxyUrl != null ? !proxyUrl.equals(oAuthConfig.proxyUrl) : oAuthConfig.proxyUrl != null)
            return false;
        // True only when appKey matches, both null counting as a match.
        return !(appKey != null ? !appKey.equals(oAuthConfig.appKey) : oAuthConfig.appKey != null);

    }

    @Override
    public String getRemoveTokenUrl() {
        return removeTokenUrl;
    }

    /**
     * After this runs, a map returned earlier by getHeaders is no longer the one this config
     * holds.
     */
    protected final void applyDefaultHeaders(String v) {
        // just ignore version parameter
        this.initDefaultHeaders();
    }

    @Override
    public String getLoginIdTokenUrl() {
        return loginIdTokenUrl;
    }

    /**
     * The value must be null or contain ://, because refreshUrls rewrites it and rewriteScheme
     * throws otherwise; setPubKeyUrl has the same rule.
     */
    protected final void setAccessTokenUrl(String accessTokenUrl) {
        this.accessTokenUrl = accessTokenUrl;
        this.refreshUrls();
    }

    @Override
    public String getRegisterTokenUrl() {
        return registerTokenUrl;
    }

    protected final void setChkTicketUrl(String chkTicketUrl) {
        this.chkTicketUrl = chkTicketUrl;
        this.refreshUrls();
    }

    @Override
    public String getAccessTokenUrl() {
        return accessTokenUrl;
    }

    public void setChkAccessTokenUrl(String chkAccessTokenUrl) {
        this.chkAccessTokenUrl = chkAccessTokenUrl;
    }

    @Override
    public Class<?> getLoginActivity() {
        return loginActivity;
    }

    public void setCheckUseTermsUrl(String checkUseTermsUrl) {

    }

    @Override
    public String getAuthTicketUrl() {
        return authTicketUrl;
    }

    protected final void setPubKeyUrl(String pubKeyUrl) {
        this.pubKeyUrl = pubKeyUrl;
        this.refreshUrls();
    }

    @Override
    public String getChkAccessTokenUrl() {
        return this.chkAccessTokenUrl;
    }

    public void setInsertUseTermsUrl(String insertUseTermsUrl) {

    }

    @Override
    public final String getClientKey() {
        return clientKey;
    }

    /**
     * Protected but not final, so a subclass override runs inside the superclass constructor
     * through setProductionMode, before the subclass's own fields are set.
     */
    protected void setRemoveTokenUrl(String removeTokenUrl) {
        this.removeTokenUrl = removeTokenUrl;
    }

    @Override
    public final String getClientSecret() {
        return clientSecret;
    }

    public void setReproduceTokenUrl(String reproduceTokenUrl) {

    }

    public void setTokenReissueUrl(String tokenReissueUrl) {

    }

    @Override
    public boolean hasLoginActivity() {
        return null != loginActivity;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    protected final void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    @Override
    public String getMobileTokenUrl() {
        return mobileTokenUrl;
    }

    protected final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getVerifyTicketUrl() {
        return verifyTicketUrl;
    }

    public void setAuthTicketUrl(String url) {
        this.authTicketUrl = url;
    }

    public void setDeleteAccountUrl(String deleteAccountUrl) {

    }

    @Override
    public final int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public final int getRetryCount() {
        return retryCount;
    }

    public void setLoginIdTokenUrl(String loginIdTokenUrl) {
        this.loginIdTokenUrl = loginIdTokenUrl;
    }

    /**
     * Returns the held map itself, not a copy, so callers' changes alter this config and its
     * equals result.
     */
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMobileTokenUrl(String mobileTokenUrl) {
        this.mobileTokenUrl = mobileTokenUrl;
    }

    @Override
    public final int getReadTimeout() {
        return readTimeout;
    }

    public void setRegisterTokenUrl(String registerTokenUrl) {
        this.registerTokenUrl = registerTokenUrl;
    }

    @Override
    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public void setGetProfileUrl(String getProfileUrl) {

    }

    public void setGetRsaPublicKeyUrl(String getRsaPublicKeyUrl) {

    }

    public void setPutProfileUrl(String putProfileUrl) {

    }

    public void setRegisterTicketUrl(String registerTicketUrl) {

    }
}
