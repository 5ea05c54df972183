/*
 * Declares the login operations: fetching a token with credentials and OTP, and reading or
 * replacing the stored access token.
 */
package com.sollara.infra.auth.xauth;

/**
 * Login API interface.
 */
public interface XAuthSupport {
     
    public AccessToken getOAuthAccessToken(String tp , String cust_nm , String passwd, String otpKey, String oauthTV, String oauthKV, String auto_login) throws Exception;  
   
    public AccessToken getXAuthAccessToken() throws Exception;  
	
    public void setXAuthAccessToken(AccessToken accessToken);
}
