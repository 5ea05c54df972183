/*
 * Carries a UserData across a Parcel. writeToParcel writes the fields of the wrapped object in a
 * fixed order, and CREATOR's createFromParcel reads them back in that same order into a new
 * UserData. Both sides must change together, or fields land in the wrong setters.
 */
package com.sollara.infra.auth.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.auth.session.UserData;

import com.sollara.infra.common.log.InfraMobileLog;

public class UserDataParcel implements Parcelable {

	private UserData userData = null;

	public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

		public UserData createFromParcel(Parcel source) {
			InfraMobileLog.debug("createFromParcel");
			UserData userData = new UserData();

			userData.setUserNateId(source.readString());
			userData.setUserCyId(source.readString());
			// The save flag travels as a one-element boolean array, so the reader supplies an
			// array of the same length.
			boolean[] bData = new boolean[1];
			source.readBooleanArray(bData);
			userData.setSaveId(bData[0]);
			userData.setAutoLogin(source.readString());

			userData.setAuthToken(source.readString());
			userData.setAuthTokenSecret(source.readString());

			userData.setUserType(source.readString());
			userData.setUserId(source.readString());
			userData.setUserName(source.readString());
			userData.setSso(source.readString());

			return userData;
		}

		public UserData[] newArray(int size) {
			return new UserData[size];
		}
	};

	/**
	 * A null argument leaves the field null, and writeToParcel dereferences it without a check.
	 */
	public UserDataParcel(UserData userData) {
		if (userData != null) {
			this.userData = userData;
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Order: Nate id, Cyworld id, save flag, auto-login, token, secret, type, id, name, SSO.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		InfraMobileLog.debug("writeToParcel");
		dest.writeString(userData.getUserNateId());
		dest.writeString(userData.getUserCyId());
		dest.writeBooleanArray(new boolean[] { userData.isSaveId() });
		dest.writeString(userData.getAutoLogin());
		dest.writeString(userData.getAuthToken());
		dest.writeString(userData.getAuthTokenSecret());
		dest.writeString(userData.getUserType());
		dest.writeString(userData.getUserId());
		dest.writeString(userData.getUserName());
		dest.writeString(userData.getSso());
	}
}
