/*
 * Binds a Context to the UserDataManager singleton so callers can load, save and clear the stored
 * UserData. saveUserInfo and saveLoginType each load the current record, change some fields and
 * save the whole record back, so fields they leave alone keep their stored values.
 */
package app.auth.session;

import android.content.Context;

import app.auth.config.OAuthConfig;
import app.auth.oauth.AccessToken;

public class UserSessionFacade {
    private UserDataManager store;
    private Context context;

    public UserSessionFacade(Context context) {
        this.context = context;
    }

    /**
     * Returns what UserDataManager.buildUserAgent builds from the context and config.
     */
    public String loadUserToken(OAuthConfig config) {
        store = UserDataManager.getInstance();
        return store.buildUserAgent(this.context, config);
    }

    public void clearUserData() {
        store = UserDataManager.getInstance();
        store.resetAccount(this.context);
    }

    public void saveUserData(UserData userInfo) {
        store = UserDataManager.getInstance();
        store.saveAccountData(this.context, userInfo);
    }

    /**
     * Sets userId, then overwrites the twelve token-derived fields with AccessToken values, or
     * with empty strings when token is null; userType, the saved ids and autoLogin keep their
     * stored values. Note the token's user type lands in loginUserType.
     */
    public void saveUserInfo(String userId, AccessToken token) {
        UserData userInfo = loadUserData();
        userInfo.setUserId(userId);
        String token1 = "";
        String secret = "";
        String userName = "";
        String sso = "";
        String ua3c = "";
        String ua3n = "";
        String uakd = "";
        String nateUnitedYn = "";
        String cyworldUnitedYn = "";
        String userType = "";
        String adultAuthDateStr = "";
        String statUserYn = "";

        if (token != null) {
            token1 = token.getToken();
            secret = token.getTokenSecret();
            userName = token.getCustomerName();
            sso = token.getSsoToken();
            ua3n = token.getUa3nStatus();
            ua3c = token.getUa3cStatus();
            uakd = token.getUakdStatus();
            nateUnitedYn = token.getNateUnited();
            cyworldUnitedYn = token.getCyworldUnited();
            userType = token.getUserType();
            adultAuthDateStr = token.getAdultAuthExpiry();
            statUserYn = token.getUserStatus();
        }

        userInfo.setAuthToken(token1);
        userInfo.setAuthTokenSecret(secret);
        userInfo.setUserName(userName);
        userInfo.setSso(sso);
        userInfo.setStatUa3n(ua3n);
        userInfo.setStatUa3c(ua3c);
        userInfo.setStatUakd(uakd);
        userInfo.setNateUnitedYn(nateUnitedYn);
        userInfo.setCyworldUnitedYn(cyworldUnitedYn);
        userInfo.setLoginUserType(userType);
        userInfo.setAdultAuthExp(adultAuthDateStr);
        userInfo.setUserStatYn(statUserYn);

        this.saveUserData(userInfo);
    }

    /**
     * Records the login type and blanks userId. Only when stored isSaveId is true is sId kept:
     * NATE puts it in the Nate id and clears the Cy id, any other type the reverse, so CYWORLD
     * with abc gives userCyId abc and an empty userNateId. With isSaveId false both ids stay
     * unchanged.
     */
    public void saveLoginType(String sType, String sId) {
        UserData userInfo = loadUserData();

        boolean isSaveId = userInfo.isSaveId();
        userInfo.setUserType(sType);
        userInfo.setUserId("");

        if (isSaveId) {
            if ("NATE".equals(sType)) {
                userInfo.setUserNateId(sId);
                userInfo.setUserCyId("");
            } else {
                userInfo.setUserNateId("");
                userInfo.setUserCyId(sId);
            }
        }

        this.saveUserData(userInfo);
    }

    public UserData loadUserData() {
        store = UserDataManager.getInstance();
        return store.loadUserData(this.context);
    }

}
