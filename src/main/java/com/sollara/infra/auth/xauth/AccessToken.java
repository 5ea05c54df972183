/*
 * Holds an access token and secret with the customer name, SSO state and raw response text, built
 * from an HTTP response body, stored user data, a response string or a bare token pair.
 */
package com.sollara.infra.auth.xauth;

import com.sollara.infra.auth.data.UserData;
import com.sollara.infra.auth.http.HttpResponse;

public class AccessToken extends XAuthToken {
    private String CustName;
    private String SSO;
    private String encInfo;

    public AccessToken(HttpResponse res) throws Exception {
        this(res.asString());
    }

    public AccessToken(UserData userData) {
        super(userData.getAuthToken(),userData.getAuthTokenSecret());
        CustName = userData.getUserName();
        SSO = userData.getSso();
    }

    /**
     * Name and SSO come from the parsed CustNM and SSO parameters; only this path and the HTTP one
     * that delegates to it set encInfo, so the others leave it null.
     */
    public AccessToken(String response) {
        super(response);
        CustName = this.getParameter("CustNM");
        SSO = this.getParameter("SSO");
        encInfo = response;
    }

    public AccessToken(String token, String tokenSecret) {
        super(token, tokenSecret);
    }

    public String getCustName() {
        return CustName;
    }

    public String getSSO() {
        return SSO;
    }

    public String getEncInfo() {
        return encInfo;
    }

    public void setEncInfo(String encInfo) {
        this.encInfo = encInfo;
    }
}
