/*
 * Carries one account's login state: the saved Nate and Cyworld ids, the save-id flag, the
 * auto-login setting, the OAuth token and secret, and the user type, id, name and single-account
 * value. Besides plain accessors it implements Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.sollara.infra.auth.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollara.infra.common.log.InfraMobileLog;

/**
 * SKCommunications 계정정보 관리하기 위한 Data object
 * 
 */
public class UserData implements Parcelable {

	/** NATE ID */
	private String userNateId = null;
	/** CY ID */
	private String userCyId = null;
	/** 아이디 저장여부 */
	private boolean isSaveId = false;
	/** 자동로그인 설정 값 */
	private String autoLogin = "0";
	/** OAuthToken */
	private String authToken = null;
	/**  OAuthTokenSecret */
	private String authTokenSecret = null;
	/** 인증한 유저 Type */
	private String userType = null;
	
	/** ID */
	private String userId = null;
	/** 이름 */
	private String userName = null;
	/** 인증한 유저 단일계정 */
	private String sso = null;
	
	/**
	 * Starts with the field defaults: auto-login "0", save-id false, and every other string null.
	 */
	public UserData() {

	}

	public void setAutoLogin(String autoLogin) {
		this.autoLogin = autoLogin;
	}

	public void setUserNateId(String userNateId) {
		this.userNateId = userNateId;
	}

	public String getUserNateId() {
		return userNateId;
	}

	public void setUserCyId(String userCyId) {
		this.userCyId = userCyId;
	}

	public String getUserCyId() {
		return userCyId;
	}

	public void setSaveId(boolean isSaveId) {
		this.isSaveId = isSaveId;
	}

	public boolean isSaveId() {
		return isSaveId;
	}

	public String getAutoLogin() {
		return autoLogin;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthTokenSecret(String authTokenSecret) {
		this.authTokenSecret = authTokenSecret;
	}

	public String getAuthTokenSecret() {
		return authTokenSecret;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserType() {
		return userType;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setSso(String sso) {
		this.sso = sso;
	}

	public String getSso() {
		return sso;
	}

	@Override
	public String toString() {
		// Includes the token and token secret as plain text.
		return "UserData [authToken=" + authToken + ", authTokenSecret="
				+ authTokenSecret + ", autoLogin=" + autoLogin + ", isSaveId="
				+ isSaveId + ", sso=" + sso + ", userCyId=" + userCyId
				+ ", userId=" + userId + ", userName=" + userName
				+ ", userNateId=" + userNateId + ", userType=" + userType + "]";
	}

	@Override
	public int describeContents() {
		// No field holds a file descriptor, so no special content flags are reported.
		return 0;
	}

	public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
		@Override
		public UserData createFromParcel(Parcel pc) {
			InfraMobileLog.d("createFromParcel");
			return new UserData(pc);
		}

		@Override
		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};
	
	private UserData(Parcel source){
		userNateId = source.readString();
		userCyId = source.readString();
		// The flag travels as a one-element boolean array, so it must be read back into an array
		// of exactly that length before element 0 is taken.
		boolean[] bData = new boolean[1];
		source.readBooleanArray(bData);
		isSaveId = bData[0];
		autoLogin = source.readString();
		authToken = source.readString();
		authTokenSecret = source.readString();
		userType = source.readString();
		userId = source.readString();
		userName = source.readString(); 
		sso = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		InfraMobileLog.d("writeToParcel");
		dest.writeString(userNateId);
		dest.writeString(userCyId);
		// The order of these writes must match the reads in the Parcel constructor field for
		// field; inserting or moving one shifts every later value onto the wrong field.
		dest.writeBooleanArray(new boolean[] {isSaveId});
		dest.writeString(autoLogin);
		dest.writeString(authToken);
		dest.writeString(authTokenSecret);
		dest.writeString(userType);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(sso);
	}

}
