package com.eldalia.app.gotube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the token service of the Google Play services app, which the Robolectric device
 * lacks: the OAuth token of a device Google account comes from the device's AccountManager (where
 * a test puts it with ShadowAccountManager.setAuthToken), as the Google authenticator would give it.
 */
@Implements(value = GoogleAuthUtil.class, isInAndroidSdk = false)
public class ShadowGoogleAuthUtil {

    @Implementation
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        try {
            String token = AccountManager.get(context).blockingGetAuthToken(new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), scope, true);
            if (token == null) {
                throw new GoogleAuthException("No token for " + accountName + " " + scope);
            }
            return token;
        } catch (Exception e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
