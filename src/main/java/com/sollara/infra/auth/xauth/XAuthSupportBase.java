/*
 * Sets up login support from a configuration, falling back to the factory instance when none is
 * given. On construction it loads any stored login token and writes it into the configuration. It
 * then swaps in an XAuth authorization when consumer credentials exist, and builds the HTTP client
 * from that configuration. Each token request builds a fresh XAuthAuthorization from the
 * configuration's consumer key and secret, while stored-token access goes through the current
 * authorization.
 */
package com.sollara.infra.auth.xauth;

import android.content.Context;

import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.conf.ConfigurationFactory;
import com.sollara.infra.auth.data.UserData;
import com.sollara.infra.auth.data.UserDataFactory;
import com.sollara.infra.auth.http.HttpClientWrapper;
import com.sollara.infra.auth.http.HttpResponseCode;

/**
 * Base class that obtains login tokens for XAuth.
 */
public abstract class XAuthSupportBase implements HttpResponseCode, XAuthSupport {
    
    protected transient HttpClientWrapper http;
    protected Configuration conf;
	protected Authorization auth;
	
	protected Context context;
    
	protected XAuthSupportBase(Context mContext, Configuration conf) {
		this.conf = conf;
		this.auth = NullAuthorization.getInstance();
		this.context = mContext;
		init();
	}
	protected XAuthSupportBase(Context mContext, Configuration conf, Authorization auth) {
		this.conf = conf;
		this.auth = auth;
		this.context = mContext;
		init();
	}
	
	private void init(){
		
		if(conf == null) {
			conf = ConfigurationFactory.getInstance();
		}
		
		String tokenSecret = "";
        String token = "";
        // Any failure reading the stored login, such as no saved user data, is treated as no login
        // and leaves the token empty.
        try {
            AccessToken accsessToken = getXAuthAccessToken();
            token = accsessToken.getToken();
            tokenSecret = accsessToken.getTokenSecret();
        } catch (Exception e) {
            // no stored login; continue without an access token
            token = "";
        }
        
        
        // The token goes into conf before the HTTP client below is built from it.
        conf.setOAuthAccessToken(token);
        conf.setOAuthAccessTokenSecret(tokenSecret);

		String consumerKey = conf.getOAuthConsumerKey();
		String consumerSecret = conf.getOAuthConsumerSecret();

		// A caller-supplied authorization is kept. The default one is replaced only when both
		// consumer key and secret are non-empty, and the stored token is attached only when both
		// token and secret are non-empty.
		if (auth instanceof NullAuthorization && consumerKey != null && consumerSecret != null && !"".equals(consumerKey) && !"".equals(consumerSecret)) {
		    XAuthAuthorization xAuthAuth = null;
			xAuthAuth = new XAuthAuthorization(conf,consumerKey, consumerSecret);

			if (token != null && tokenSecret != null && !"".equals(token) && !"".equals(tokenSecret)) {
				xAuthAuth.setXAuthAccessToken(new AccessToken(token,tokenSecret));
			}
			this.auth = xAuthAuth;
		}

		http = new HttpClientWrapper(conf);
	}
 
	
	public final Authorization getAuthorization() {
		return auth;
	}
	public void shutdown() {
		if (null != http) {
			http.shutdown();
		}
	}

	public boolean isXAuthEnabled() {
		return auth instanceof XAuthAuthorization && auth.isEnabled();
	}
	/**
	 * Throws IllegalStateException when the current authorization is not an XAuthSupport;
	 * setXAuthAccessToken and the stored-token branch of getOAuthAccessToken both go through here.
	 */
	public XAuthSupport getOAuth() {
		if (!(auth instanceof XAuthSupport)) {
			throw new IllegalStateException(
					"OAuth consumer key/secret combination not supplied");
		}
		return (XAuthSupport) auth;
	}
	
	
    @Override
    public void setXAuthAccessToken(AccessToken accessToken){
    	getOAuth().setXAuthAccessToken(accessToken);
    }
    
    @Override
    public AccessToken getXAuthAccessToken() throws Exception {
    	
        // Reads the saved login through the context; the AccessToken copies its token, secret,
        // user name and SSO state and leaves encInfo null.
        UserDataFactory users = new UserDataFactory(context);
        UserData loginUserInfo = users.getUserData();

        return new AccessToken(loginUserInfo);
    }
	
    @Override
    public AccessToken getOAuthAccessToken(String tp , String cust_nm , String passwd, String otpKey, String oauthTV, String oauthKV, String auto_login) throws Exception{
    	Authorization auth = getAuthorization();
    	AccessToken accessToken = null;
    	if (auth instanceof XAuthAuthorization) {
    		 
    		XAuthAuthorization xauth = (XAuthAuthorization) auth;
    		this.auth = xauth;
    		
    		// A new authorization is built per request, so the token attached to the current one
    		// is not used; the credential arguments are passed in a different order than this
    		// method receives them.
    		XAuthAuthorization xauthBasic = new XAuthAuthorization(
    				this.conf, conf.getOAuthConsumerKey(), conf.getOAuthConsumerSecret());

    		accessToken = xauthBasic.getOAuthAccessToken(cust_nm , passwd, tp, otpKey,
						oauthTV, oauthKV, auto_login);

    	} else {
    		// Without an XAuth authorization, this returns the stored token via getOAuth, which
    		// throws if none is available.
    		accessToken = getOAuth().getXAuthAccessToken();
    	}
    	return accessToken;
    }
    
    public AccessToken getNewAppToken(String tp , String cust_nm , String auto_login, String oauthTV, String oauthKV) throws Exception{
    	
    	Authorization auth = getAuthorization();
    	AccessToken accessToken = null;
    	if (auth instanceof XAuthAuthorization) {
    		 
    		XAuthAuthorization xauth = (XAuthAuthorization) auth;
    		this.auth = xauth;
    		
    		XAuthAuthorization xauthBasic = new XAuthAuthorization(
    				this.conf, conf.getOAuthConsumerKey(), conf.getOAuthConsumerSecret());
    		
    		accessToken = xauthBasic.getNewAppToken(tp,cust_nm,auto_login,oauthTV,oauthKV);
    	} 
    	// Returns null when the current authorization is not an XAuthAuthorization.
    	return accessToken;
    }
}
