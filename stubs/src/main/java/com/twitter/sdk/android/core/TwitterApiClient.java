// Stand-in for Twitter Kit's TwitterApiClient: Retrofit services against the Twitter REST API
// (https://api.twitter.com) for one session, JSON through Gson. Requests carry the consumer key and
// the session's token in an OAuth header (unsigned: the stand-in login has no real secrets).
package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.services.AccountService;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class TwitterApiClient {

    private static final String API_URL = "https://api.twitter.com";

    private final RestAdapter mRestAdapter;
    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public TwitterApiClient(TwitterSession session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null");
        }
        final String authorization = "OAuth oauth_consumer_key=\""
                + TwitterCore.getInstance().getAuthConfig().getConsumerKey()
                + "\", oauth_token=\"" + session.getAuthToken().token + "\"";
        mRestAdapter = new RestAdapter.Builder()
                .setEndpoint(API_URL)
                .setConverter(new GsonConverter(new Gson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Authorization", authorization);
                    }
                })
                .build();
    }

    public AccountService getAccountService() {
        return getService(AccountService.class);
    }

    @SuppressWarnings("unchecked")
    protected synchronized <T> T getService(Class<T> cls) {
        Object service = mServices.get(cls);
        if (service == null) {
            service = mRestAdapter.create(cls);
            mServices.put(cls, service);
        }
        return (T) service;
    }
}
