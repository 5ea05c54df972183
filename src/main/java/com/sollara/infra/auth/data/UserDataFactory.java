/*
 * Per-Context helper over the UserDataManager singleton that also builds updated UserData records.
 * Each save method reads the current data, changes some fields and writes the whole record back,
 * so fields it does not touch keep their stored values.
 */
package com.sollara.infra.auth.data;

import android.content.Context;

import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.xauth.AccessToken;

/**
 * UserData factory
 * 
 */
public class UserDataFactory {

	private UserDataManager userDataManager;
	private Context context;
	
	public UserDataFactory(Context context){
		this.context = context;
	}
	
	public UserData getUserData(){
		userDataManager = UserDataManager.getInstance();
		return userDataManager.getUserData(context);
	}
	
	public void setUserData(UserData userData){
		userDataManager = UserDataManager.getInstance();
		userDataManager.setUserData(context,userData);
	}
	
	public void delUserDataLogout(){
		userDataManager = UserDataManager.getInstance();
		userDataManager.clearUserData(context);
	}
	
	public void setLogout(){
		userDataManager = UserDataManager.getInstance();
		userDataManager.clearAuthToken(context);
	}
	
	public String getUserAgent(Configuration conf){
		userDataManager = UserDataManager.getInstance();
		return userDataManager.getUserAgent(context, conf);
	}
	
	public void saveUserIdData(String userType, String userId){
		
		UserData userData	= getUserData();
		boolean isSaveId	= userData.isSaveId();
		 
		userData.setUserType(userType);
		// The login id is blanked at this step, whatever value it held before.
		userData.setUserId("");
		
		// 아이디 저장이 설정된 경우 저장
		if(isSaveId){
			// Any type other than exactly "NATE", including null, goes to the Cyworld slot, and
			// the other slot is cleared. With save-id on, type "NATE" and id "abc" give Nate id
			// "abc" and Cyworld id "". When save-id is off, both stored ids stay as they were.
			if("NATE".equals(userType)) { // nate
				userData.setUserNateId(userId);
				userData.setUserCyId("");
			}else { // cyworld
				userData.setUserNateId("");
				userData.setUserCyId(userId);
			}
		}
		
		setUserData(userData);
	}
	
	public void saveAuthedData(String authedId, AccessToken accessToken){
		
		UserData userData	= getUserData();
		
		userData.setUserId(authedId);
		
		// A null token blanks the token, secret, name and sso fields, so no earlier session's
		// values remain.
		if(accessToken == null){
			userData.setAuthToken("");
			userData.setAuthTokenSecret("");
			userData.setUserName("");
			userData.setSso("");
		} else {
			String authedToken		= accessToken.getToken();
			String authedTokenSecret= accessToken.getTokenSecret();
			String custName			= accessToken.getCustName();
			String sso				= accessToken.getSSO();
			
			userData.setAuthToken(authedToken);
			userData.setAuthTokenSecret(authedTokenSecret);
			userData.setUserName(custName);
			userData.setSso(sso);
		}
		
		setUserData(userData);
	}
	
	
}
