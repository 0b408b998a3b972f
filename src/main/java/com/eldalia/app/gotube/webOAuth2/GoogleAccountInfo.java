package com.eldalia.app.gotube.webOAuth2;

import java.io.Serializable;

/**
 * The Google account of the current login: name, tokens, token expiry (absolute time in ms) and
 * login type. Serializable only, so it can travel as an Intent extra.
 */
public class GoogleAccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAccountName;
    private String mAuthToken;
    private String mRefreshToken;
    private long mExpirationTime;
    private GoogleOAuthUtil.GoogleLogicType mLoginType = GoogleOAuthUtil.GoogleLogicType.LOGOUT;

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        mExpirationTime = expirationTime;
    }

    public GoogleOAuthUtil.GoogleLogicType getLoginType() {
        return mLoginType;
    }

    public void setLoginType(GoogleOAuthUtil.GoogleLogicType loginType) {
        mLoginType = loginType;
    }
}
