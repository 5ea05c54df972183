/*
 * Holds an OAuth token together with account attributes, built in one of four ways: from a
 * response's body, from a raw body string, from a bare token and secret, or from stored UserData.
 * The string constructor reads each attribute from the superclass's parsed parameters by key, and
 * the UserData constructor copies the matching stored fields. The attributes are set only in
 * constructors, and getters expose them without change.
 */
package app.auth.oauth;

import app.auth.session.UserData;
import app.auth.net.AuthResponse;
import app.common.log.Logger;

public class AccessToken extends OAuthTokenParams{

	/**
	 * Hands the response body to the string constructor, so both paths fill the same fields.
	 */
	public AccessToken(AuthResponse res) throws Exception{
		this(res.getBody());
	}
	
	private String customerName;
	public String getCustomerName() {
		return customerName;
	}

	private String loginId;
	public String getLoginId() {
		return loginId;
	}

	private String userStatus;
	public String getUserStatus() {
		return userStatus;
	}

	private String adultAuthExpiry;
	public String getAdultAuthExpiry() {
		return adultAuthExpiry;
	}

	private String userType;
	public String getUserType() {
		return userType;
	}

	private String nateUnited;
	public String getNateUnited() {
		return nateUnited;
	}

	private String cyworldUnited;
	public String getCyworldUnited() {
		return cyworldUnited;
	}

	private String ua3nStatus;
	public String getUa3nStatus() {
		return ua3nStatus;
	}

	private String ua3cStatus;
	public String getUa3cStatus() {
		return ua3cStatus;
	}

	private String uakdStatus;
	public String getUakdStatus() {
		return uakdStatus;
	}

	private String ssoToken;
	public String getSsoToken() {
		return ssoToken;
	}

	/**
	 * Each attribute is read by key through getParam after super(res) has received the body. The
	 * keys do not match the field names; for example, customerName comes from "CustNM" and loginId
	 * from "LOGIN_ID".
	 */
	public AccessToken(String res) {
		super(res);
		
		Logger.logWithTag("OAuth", "CreateAccessTockenByString");
		this.customerName = this.getParam("CustNM");
		this.ssoToken = this.getParam("SSO");
		this.ua3nStatus = this.getParam("STAT_UA3N");
		this.ua3cStatus = this.getParam("STAT_UA3C");
		this.uakdStatus = this.getParam("STAT_UAKD");
		this.getParam("SKP_SSO_TOKEN");
		this.nateUnited = this.getParam("SKP_NATE_UNITED");
		this.cyworldUnited = this.getParam("SKP_CYWORLD_UNITED");
		this.userType = this.getParam("USER_TYPE");
		this.loginId = this.getParam("LOGIN_ID");
		this.adultAuthExpiry = this.getParam("ADULT_AUTH_EXP");
		this.userStatus = this.getParam("USER_STAT");
	}

	/**
	 * Only the token and secret reach the superclass, so every account attribute here stays null.
	 */
	public AccessToken(String token , String secret) {
		super(token,secret);

	}
	/**
	 * The token and secret come from the stored auth token fields, and the rest are copied one to
	 * one. The whole UserData is then logged through its toString.
	 */
	public AccessToken(UserData ud){
		super(ud.getAuthToken(), ud.getAuthTokenSecret());
		
		this.customerName = ud.getUserName();
		this.ssoToken = ud.getSso();
		this.ua3nStatus = ud.getStatUa3n();
		this.ua3cStatus = ud.getStatUa3c();
		this.uakdStatus = ud.getStatUakd();
		this.nateUnited = ud.getNateUnitedYn();
		this.cyworldUnited = ud.getCyworldUnitedYn();
		this.userType = ud.getLoginUserType();
		this.loginId = ud.getUserId();
		this.adultAuthExpiry = ud.getAdultAuthExp();
		this.userStatus = ud.getUserStatYn();
		Logger.logWithTag("OAuth", "CreateAccessTockenByUserData:" + ud.toString());
	}
}
