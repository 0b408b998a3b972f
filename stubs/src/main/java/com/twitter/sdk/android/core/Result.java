// Stand-in for Twitter Kit's Result: the value of a successful call and the HTTP response (null
// when no request was made).
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public class Result<T> {

    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
