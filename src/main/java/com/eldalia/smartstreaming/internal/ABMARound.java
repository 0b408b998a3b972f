/*
 * Runs one exchange with the policy server as a unit of PolicyClient work. execute sends the
 * ABMARoundRequest as a protobuf over OkHttp to the round URL. A reply sets the manager's
 * server-enforced flag and the client's debug flag, then checks the advertised backoff policy and
 * configuration against local copies, switching to a stored one or asking the client to fetch it.
 * Whatever happens, the finally block passes Rmax, plus the link peak when enforced, to the ABMA
 * and records success. abort may be called from another thread to cancel the call in flight.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.proto.ABMAPolicy;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ABMARound extends PolicyClientWork {

    private final ABMAPolicy.ABMARoundRequest  mRequest;
    private final ABMA              mABMA;
    /**
     * Guarded by this object's lock so that abort on another thread sees the call that sendReceive
     * created.
     */
    private       Call              mCurrentCall;
    /**
     * Volatile so that getSuccess on another thread sees the value set at the end of execute.
     */
    private volatile boolean        mSuccess = false;

    public ABMARound(PolicyClient client, ABMAPolicy.ABMARoundRequest request, ABMA abma) {
        super(client);
        mRequest = request;
        mABMA = abma;
    }

    boolean getSuccess() {
        return mSuccess;
    }

    @Override
    public void abort() {
        // If abort runs before sendReceive has created the call, there is nothing to cancel and
        // the request still goes out.
        synchronized(this) {
            if(mCurrentCall != null)
                mCurrentCall.cancel();
        }
    }

    @Override
    public void execute() throws InterruptedException {
        ABMAPolicy.ABMARoundResponse response = null;

        try {
            /* send ABMARoundRequest */
            print(mRequest);
            long t1 = System.currentTimeMillis();
            response = sendReceive(mRequest);
            long t2 = System.currentTimeMillis();

            // sendReceive returns null on every failure instead of throwing, so a failed round
            // skips this block.
            if (response != null) {
                print(response);
                ABMALogger.d("ABMARound", "Policy server transaction time: " + (t2-t1) + "ms");
                getPolicyClient().getABMAManager().setServerEnforced(response.getServerEnforced());
                getPolicyClient().setDebugFlag(response.getDebugFlag());
                checkPolicy(response.getBackoffPolicyToUse(), response.getBackoffPolicyToUseVersion());
                checkConfiguration(response.getConfigToUse(), response.getConfigToUseVersion());
            }
        } finally {
            // update ABMA and link servers latest peak rate for serverEnforced links
            if (response != null) {
                // Runs even if a check above throws, so a received response still sets Rmax and
                // marks the round successful.
                mABMA.setRmax(response.getRMax());
                if(response.getServerEnforced())
                    mABMA.setLinkPeak(response.getLinkPeak());
                mSuccess = true;
            } else {
                // A failed round turns server enforcement off for the manager and for every active
                // session's ABMA.
                mSuccess = false;
                getPolicyClient().getABMAManager().setServerEnforced(false);
            }
        }
    }

    /**
     * Example: the current policy is id 3 version 2 and the server names id 5 version 1. If
     * storage holds id 5 at version 1, it becomes current and is pushed to all sessions; if it is
     * absent or at another version, a fetch is requested and server enforcement is switched on.
     * The same id 3 at version 4 only requests a fetch and leaves the current policy in place.
     */
    private void checkPolicy(int id, int version) {
        ABMAPolicyManager pm = getPolicyClient().getPolicyManager();
        ABMABackoffPolicy currentPolicy = pm.getCurrentPolicy();
        // 2 cases if in-active | out of date
        if (id != currentPolicy.getId()) {
            // get the policy if it exists
            ABMABackoffPolicy newPolicy = pm.getPolicy(id);
            if(newPolicy == null || newPolicy.getVersion() != version) {
                ABMALogger.d("ABMARound", "Need to fetch/update ABMABackoffPolicy id: " + id + " version:" + version);
                getPolicyClient().fetchNewBackoffPolicy(id);
                // if not currently server enforced, must set so now for active policy
                getPolicyClient().getABMAManager().setServerEnforced(true);
            } else {
                ABMALogger.d("ABMARound", "Setting ABMABackoffPolicy id: " + id);
                pm.setCurrentPolicy(id);
                getPolicyClient().getABMAManager().setBackoffPolicy(pm.getCurrentPolicy());
            }
        }
        // check if we need to update the active one
        else {
            if(currentPolicy.getVersion() != version) {
                ABMALogger.d("ABMARound", "Need to fetch/update ABMABackoffPolicy id: " + id + " version:" + version);
                getPolicyClient().fetchNewBackoffPolicy(id);
            }
        }
    }

    /**
     * Makes the same decision as checkPolicy for the configuration, except that fetching a new
     * configuration leaves the server-enforced flag unchanged.
     */
    private void checkConfiguration(int id, int version ) {
        ABMAConfigurationManager cm = getPolicyClient().getConfigurationManager();
        ABMAConfiguration currentConfiguration = cm.getCurrentConfiguration();
        // 2 cases if in-active | out of date
        if (id != currentConfiguration.getId()) {
            // get the configuration if it exists
            ABMAConfiguration newConfig = cm.getConfiguration(id);
            if(newConfig == null || newConfig.getVersion() != version) {
                ABMALogger.d("ABMARound", "Need to fetch/update ABMAConfiguration id: " + id + " version:" + version);
                getPolicyClient().fetchNewABMAConfiguration(id);
            } else {
                ABMALogger.d("ABMARound", "Setting ABMAConfiguration id: " + id);
                cm.setCurrentConfiguration(id);
                getPolicyClient().getABMAManager().setConfiguration(cm.getCurrentConfiguration());
            }
        }
        // check if we need to update the active one
        else {
            if(currentConfiguration.getVersion() != version) {
                ABMALogger.d("ABMARound", "Need to fetch/update ABMAConfiguration id: " + id + " version:" + version);
                getPolicyClient().fetchNewABMAConfiguration(id);
            }
        }
    }

    /**
     * Send/Receive ABMARoundRequest
     * @param requestMessage
     * @return ABMARoundResponse on Success || NULL
     */
    ABMAPolicy.ABMARoundResponse sendReceive(ABMAPolicy.ABMARoundRequest requestMessage) {
        ABMAPolicy.ABMARoundResponse responseMessage = null;

        try {
            OkHttpClient client = PolicyClient.getHTTPClient();
            // The round URL is read from the policy client's current configuration on each call.
            Request httpRequest = HTTPClient.newProtobufRequest(getPolicyClient().getCurrentPolicyConfiguration().getRoundURL(),
                    requestMessage);

            synchronized(this) {
                mCurrentCall = client.newCall(httpRequest);
            }

            // Blocks until the server replies; a cancel from abort makes it throw, which the catch
            // blocks below log, leaving the response null.
            Response rsp = mCurrentCall.execute();
            try {
                if (rsp.isSuccessful()) {
                    responseMessage = ABMAPolicy.ABMARoundResponse.parseFrom(rsp.body().byteStream());
                } else {
                    // A non-success HTTP status becomes an exception caught below, so the method
                    // returns null.
                    throw new HTTPResponseException(rsp);
                }
            } finally {
                // The body is closed on both the success and the error path.
                rsp.body().close();
            }

        }
        catch(IOException e) {
            ABMALogger.e("ABMARound", e.getMessage(), e);
        } catch (Exception e) {
            ABMALogger.e("ABMARound", e.getMessage(), e);
        }
        if (responseMessage == null) {
            ABMALogger.w("ABMARound", "Unable to send/receive ABMA round from round URL: " +
                    getPolicyClient().getCurrentPolicyConfiguration().getRoundURL());
        }
        return responseMessage;
    }

    private void print(ABMAPolicy.ABMARoundRequest req) {
        ABMALogger.d("ABMARound", "Sent to server --> " + req.toString());
    }

    private void print(ABMAPolicy.ABMARoundResponse resp) {
        ABMALogger.d("ABMARound", "Received from server <-- " + resp.toString());
    }
}
