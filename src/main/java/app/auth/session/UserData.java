/*
 * Holds a user's account state (per-service ids, tokens, profile and status flags, auto-login and
 * cookie expiry) and lets Android pass it between components as a Parcelable. writeToParcel and
 * the private Parcel constructor must handle the same fields in the same order, which differs from
 * the declaration order: autoLogin goes fourth and cookieExpiredTime sits between loginUserType
 * and adultAuthExp. Changing one side without the other shifts every later value; CREATOR is what
 * the framework calls to rebuild instances.
 */
package app.auth.session;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.log.Logger;

public class UserData implements Parcelable {
    /**
     * Logs each rebuild and delegates to the private Parcel constructor; newArray returns null
     * slots of the requested size.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            Logger.log("createFromParcel");
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    /**
     * Per-service saved ids; UserSessionFacade.saveLoginType fills one and blanks the other only
     * when isSaveId is true.
     */
    private String userNateId = null;
    private String userCyId = null;
    /**
     * Parcelled as a one-element boolean array, not a single value.
     */
    private boolean isSaveId = false;
    private String authToken = null;
    private String authTokenSecret = null;
    private String userType = null;
    private String userId = null;
    private String userName = null;
    private String sso = null;
    /**
     * The only string field with a non-null default, the text 0.
     */
    private String autoLogin = "0";
    private String statUa3n = null;
    private String statUa3c = null;
    private String statUakd = null;
    private String nateUnitedYn = null;
    private String cyworldUnitedYn = null;
    private String loginUserType = null;
    private String adultAuthExp = null;
    private String userStatYn = null;
    /**
     * Holds 0 until set; written with writeLong between loginUserType and adultAuthExp.
     */
    private long cookieExpiredTime = 0;

    /**
     * Leaves the defaults above: nulls, false, 0 and autoLogin 0.
     */
    public UserData() {

    }

    /**
     * 0 declares no file descriptors; the parcel holds only strings, a boolean array and a long.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Reads in exactly writeToParcel's order; Parcel returns null where null was written, so unset
     * strings survive the round trip.
     */
    private UserData(Parcel in) {
        this.userNateId = in.readString();
        this.userCyId = in.readString();
        // readBooleanArray checks the stored length against this array's length, so it must stay
        // one element to match the array written.
        boolean[] data = new boolean[1];
        in.readBooleanArray(data);
        this.isSaveId = data[0];

        this.autoLogin = in.readString();

        this.authToken = in.readString();
        this.authTokenSecret = in.readString();
        this.userType = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.sso = in.readString();
        this.nateUnitedYn = in.readString();
        this.cyworldUnitedYn = in.readString();
        this.statUa3n = in.readString();
        this.statUa3c = in.readString();
        this.statUakd = in.readString();

        this.loginUserType = in.readString();
        this.cookieExpiredTime = in.readLong();
        this.adultAuthExp = in.readString();
        this.userStatYn = in.readString();
    }

    public String getAdultAuthExp() {
        return adultAuthExp;
    }

    public void setCookieExpiredTime(long expiredTime) {
        this.cookieExpiredTime = expiredTime;
    }

    public void setAdultAuthExp(String adultAuthExp) {
        this.adultAuthExp = adultAuthExp;
    }

    public void setSaveId(boolean isSaveId) {
        this.isSaveId = isSaveId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthTokenSecret() {
        return authTokenSecret;
    }

    public void setAuthTokenSecret(String authTokenSecret) {
        this.authTokenSecret = authTokenSecret;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(String autoLogin) {
        this.autoLogin = autoLogin;
    }

    public long getCookieExpiredTime() {
        return cookieExpiredTime;
    }

    public void setCyworldUnitedYn(String cyworldUnitedYn) {
        this.cyworldUnitedYn = cyworldUnitedYn;
    }

    public String getCyworldUnitedYn() {
        return cyworldUnitedYn;
    }

    public void setLoginUserType(String loginUserType) {
        this.loginUserType = loginUserType;
    }

    public String getLoginUserType() {
        return loginUserType;
    }

    public void setNateUnitedYn(String nateUnitedYn) {
        this.nateUnitedYn = nateUnitedYn;
    }

    public String getNateUnitedYn() {
        return nateUnitedYn;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public String getSso() {
        return sso;
    }

    public void setStatUa3c(String statUa3c) {
        this.statUa3c = statUa3c;
    }

    public String getStatUa3c() {
        return statUa3c;
    }

    public void setStatUa3n(String statUa3n) {
        this.statUa3n = statUa3n;
    }

    public String getStatUa3n() {
        return statUa3n;
    }

    public void setStatUakd(String statUakd) {
        this.statUakd = statUakd;
    }

    public String getStatUakd() {
        return statUakd;
    }

    public void setUserCyId(String userCyId) {
        this.userCyId = userCyId;
    }

    public String getUserCyId() {
        return userCyId;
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

    public void setUserNateId(String userNateId) {
        this.userNateId = userNateId;
    }

    public String getUserNateId() {
        return userNateId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserStatYn(String userStatYn) {
        this.userStatYn = userStatYn;
    }

    public String getUserStatYn() {
        return userStatYn;
    }

    public boolean isSaveId() {
        return isSaveId;
    }

    /**
     * Lists every field; from statUa3n on, labels use snake_case such as stat_ua3n and
     * user_stat_yn instead of the field names.
     */
    @Override
    public String toString() {
        return "UserData [userNateId=" + userNateId
                + ", userCyId=" + userCyId
                + ", isSaveId=" + isSaveId
                + ", authToken=" + authToken
                + ", authTokenSecret=" + authTokenSecret
                + ", userType=" + userType
                + ", userId=" + userId
                + ", userName=" + userName
                + ", sso=" + sso
                + ", autoLogin=" + autoLogin
                + ", stat_ua3n=" + statUa3n
                + ", stat_ua3c=" + statUa3c
                + ", stat_uakd=" + statUakd
                + ", nate_united_yn=" + nateUnitedYn
                + ", cyworld_united_yn=" + cyworldUnitedYn
                + ", login_user_type=" + loginUserType
                + ", adult_auth_exp=" + adultAuthExp
                + ", user_stat_yn=" + userStatYn
                + ", cookie_expired_time=" + cookieExpiredTime
                + "]";
    }

    /**
     * Logs, then writes in the order the Parcel constructor reads; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Logger.log("writeToParcel");
        dest.writeString(this.userNateId);
        dest.writeString(this.userCyId);
        // Wrapped in a one-element array, the form the constructor's readBooleanArray expects.
        dest.writeBooleanArray(new boolean[]{this.isSaveId});
        dest.writeString(this.autoLogin);
        dest.writeString(this.authToken);
        dest.writeString(this.authTokenSecret);
        dest.writeString(this.userType);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.sso);
        dest.writeString(this.nateUnitedYn);
        dest.writeString(this.cyworldUnitedYn);
        dest.writeString(this.statUa3n);
        dest.writeString(this.statUa3c);
        dest.writeString(this.statUakd);

        dest.writeString(this.loginUserType);
        dest.writeLong(this.cookieExpiredTime);
        dest.writeString(this.adultAuthExp);
        dest.writeString(this.userStatYn);
    }
}
