/*
 * Requests the backoff policy with the id given at construction, sending the version of the policy
 * now in use, and adds the parsed reply to the client's policy manager. execute builds the request
 * and calls sendReceive, which does the blocking HTTP exchange. abort may run on another thread
 * and cancels whatever call sendReceive last stored under this object's lock.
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

final class PolicyFetcher extends PolicyClientWork
{
   private final int mPolicyId;
   /**
    * Set and read under this object's lock so abort can cancel it from another thread; it stays
    * null until sendReceive creates a call, so an earlier abort does nothing.
    */
   private Call mCurrentCall;
   
   PolicyFetcher(PolicyClient client, int policyId)
   {
      super(client);
      mPolicyId = policyId;
   }
   
   @Override
   public void abort()
   {
      synchronized (this)
      {
         if (mCurrentCall != null)
         {
            mCurrentCall.cancel();
         }
      }
   }
   
   @Override
   public void execute()
   {
      final ABMAPolicy.ABMAPolicyRequest.Builder b = ABMAPolicy.ABMAPolicyRequest.newBuilder();
      b.setRequestedBackoffPolicyID(mPolicyId);
      b.setCurrentBackoffPolicyVersion(getPolicyClient().getPolicyManager().getCurrentPolicy().getVersion());
     
      ABMALogger.d(PolicyFetcher.class.getSimpleName(), "Requesting ABMAPolicy id: " + mPolicyId);
      ABMAPolicy.ABMAPolicyResponse response = sendReceive(b.build());
      // A null response means the exchange failed and was already logged, so the policy manager is
      // left unchanged.
      if (response != null)
      {
         ABMABackoffPolicy newPolicy = ABMABackoffPolicy.from(response, getPolicyClient().getWorkingDirectory());
         getPolicyClient().getPolicyManager().addPolicy(newPolicy);
      }      
   }
   
   private ABMAPolicy.ABMAPolicyResponse sendReceive(ABMAPolicy.ABMAPolicyRequest requestMessage)
   {
      ABMAPolicy.ABMAPolicyResponse responseMessage = null;
      
      try
      {
         final OkHttpClient client = PolicyClient.getHTTPClient();
         final Request request = HTTPClient.newProtobufRequest(getPolicyClient().getCurrentPolicyConfiguration().getPolicyURL(), requestMessage);
         synchronized (this)
         {
            mCurrentCall = client.newCall(request);
         }
         Response response = mCurrentCall.execute();
         try
         {
            // A non-success status is thrown so that it lands in the catch blocks below and yields
            // null, instead of an error body being parsed as a policy.
            if (!response.isSuccessful())
            {
               throw new HTTPResponseException(response);
            }
            responseMessage = ABMAPolicy.ABMAPolicyResponse.parseFrom(response.body().byteStream());
         }
         finally
         {
            // Closes the body even when the status check or the parse throws.
            response.body().close();
         }
      }
      catch (IOException e)
      {
         ABMALogger.e(PolicyFetcher.class.getSimpleName(), e.getMessage(), e);
      }
      catch(Exception e)
      {
         ABMALogger.e(PolicyFetcher.class.getSimpleName(), e.getMessage(), e);
      }
      if (responseMessage == null)
      {
         ABMALogger.w(PolicyFetcher.class.getSimpleName(),
               "Unable to retrieve policy from policy URL: "
                     + getPolicyClient().getCurrentPolicyConfiguration().getPolicyURL());
      }
      return responseMessage;
   }
}
