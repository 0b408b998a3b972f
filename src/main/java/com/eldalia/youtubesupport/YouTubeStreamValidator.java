/*
 * Checks a stream URL with a HEAD request, returning the reported content length or throwing a
 * YouTubeException whose code names the reason for rejection. disconnect may be called from
 * another thread to cancel the call in flight, which validate reports as INTERRUPTED.
 */
package com.eldalia.youtubesupport;

import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Locale;

public class YouTubeStreamValidator {

    private boolean mInterrupted;
    private Call mCurrentCall;

    public static class ValidatorResult {
         public long mContentLength;
    }

    public YouTubeStreamValidator() {
    }

    public ValidatorResult validate(String streamURL, long expectedContentLength)
            throws YouTubeException {
        ValidatorResult resultRet = new ValidatorResult();
        try {
            // Shares the lock with disconnect, so a cancel either lands before the call exists and
            // is seen here, or finds mCurrentCall set and cancels it.
            synchronized(this) {
                if(mInterrupted) {
                    throw new YouTubeException(YouTubeErrorCode.INTERRUPTED);
                }
                OkHttpClient client = HTTPClient.getClient(0);
                Request request = HTTPClient.newHeadRequest(streamURL);

                mCurrentCall = client.newCall(request);
            }

            // Runs outside the lock so disconnect can take it and cancel the call while this
            // blocks.
            Response response = mCurrentCall.execute();

            int statusCode = response.code();
            String contentType = response.header("Content-Type");
            resultRet.mContentLength = response.body().contentLength();


            // Only 200 and 206 pass; a 403, for example, becomes the message "HTTP 403".
            boolean isError = !((statusCode == HttpURLConnection.HTTP_OK) || (statusCode == HttpURLConnection.HTTP_PARTIAL));

            if (isError) {
                throw new YouTubeException(YouTubeErrorCode.HTTP_ERROR, String.format(Locale.US, YouTubeErrorCode.HTTP_ERROR.getMessage(), statusCode));
            }

            // A missing Content-Type passes; any type containing "octet" fails.
            boolean isValidContent = !((contentType != null) && (contentType.contains("octet")));
            if(!isValidContent) {
                throw new YouTubeException(YouTubeErrorCode.CONTENT_TYPE_INVALID, contentType + " @ " + streamURL);
            }

            // An expected length of -1 skips the length check.
            boolean isSameSize = (expectedContentLength == -1) || (resultRet.mContentLength == expectedContentLength);
            if(!isSameSize) {
                throw new YouTubeException(YouTubeErrorCode.CONTENT_LENGTH_MISMATCH, expectedContentLength + "expected. Received " + resultRet.mContentLength + " @ " + streamURL);
            }

        } catch (SocketTimeoutException e) {
            // Caught before IOException, its superclass, so timeouts keep their own code.
            throw new YouTubeException(YouTubeErrorCode.NETWORK_TIMEOUT, e);
        } catch(IOException e) {
            synchronized(this) {
                // An IOException after disconnect counts as INTERRUPTED rather than a network
                // failure.
                if(mInterrupted) {
                    throw new YouTubeException(YouTubeErrorCode.INTERRUPTED, e);
                }
            }
            throw new YouTubeException(YouTubeErrorCode.NETWORK_ERROR, e);
        } catch(YouTubeException e) {
            // Rethrown as is so the Exception branch below does not wrap it as UNKNOWN_ERROR.
            throw e;
        } catch (Exception e) {
            throw new YouTubeException(YouTubeErrorCode.UNKNOWN_ERROR, e);
        }
        finally {
            // Cancels the finished call, then clears the interrupted flag so the validator can be
            // used again.
            disconnect();
            reset();
        }

        return resultRet;
    }

    /**
     * Cancels the current call
     */
    public synchronized void disconnect() {
        mInterrupted = true;
        if(mCurrentCall != null) {
            mCurrentCall.cancel();
        }
    }

    /**
     * Enables the ability to re-use the validator after it has been disconnected.
     */
    public synchronized void reset() {
        mInterrupted = false;
    }

    public ValidatorResult validate(String streamURL) throws YouTubeException {
        return validate(streamURL, -1);
    }
}
