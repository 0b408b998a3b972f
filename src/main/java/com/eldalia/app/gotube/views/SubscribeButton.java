/*
 * Subscribe toggle for one YouTube channel, built on SpinnerButton. init must be called with the
 * activity and the channel id. When logged in, init starts SubscriptionCheckTask to find an
 * existing subscription id, and each later click runs SubscribeTask or, after a confirmation
 * dialog, UnsubscribeTask. The tasks read mChannelId or mSubscriptionId on a background thread and
 * write mSubscriptionId back on the UI thread, and that value drives the label through
 * isSubscribed. When logged out, a click opens the Google login dialog instead.
 */
package com.eldalia.app.gotube.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.dialog.GenericDialogFragment;
import com.eldalia.app.gotube.fragments.dialog.GoogleLoginDialogFragment;
import com.turbotube.app.R;

import java.io.IOException;

public class SubscribeButton extends SpinnerButton {

    private FragmentActivity mActivity;
    /**
     * Set only on the logged-in path of init and otherwise left untouched.
     */
    private String mChannelId;
    /**
     * Non-null means subscribed. It holds the id that the delete request needs.
     */
    private String mSubscriptionId;

    public SubscribeButton(Context context) {
        super(context);
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling init again replaces the click listener and, when logged in, runs a new subscription
     * check.
     */
    public void init(FragmentActivity activity, String channelId) {

        mActivity = activity;

        //check if we're logged in or not when viewing the page.
        if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {

            mChannelId = channelId;

            //clear any previously known subscription
            mSubscriptionId = null;

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isSubscribed()) {
                        UnsubscribeDialog d = new UnsubscribeDialog();
                        d.init(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                UnsubscribeTask task = new UnsubscribeTask();
                                task.execute();
                            }
                        });
                        // The dialog's unsubscribe button carries the listener above, which closes
                        // the dialog and then starts the task.
                        d.showStateless(mActivity);
                    } else {
                        SubscribeTask task = new SubscribeTask();
                        task.execute();
                    }
                }
            });

            /*in this case we are logged in and need to check if have already subscribed*/
            checkSubscription();
        } else {
            // When logged out, the label is fixed to "subscribe" and no check runs.
            setText(R.string.str_subscribe);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mActivity was just assigned, so it is null here only if init received a null
                    // activity.
                    if (mActivity != null) {
                        /*show the login dialog*/
                        GoogleLoginDialogFragment frag = new GoogleLoginDialogFragment();
                        frag.showStateless(mActivity);
                    } else {
                        GoTubeLogger.error("SubscribeButton", "Fragment Manager needs to be passed into the subscribe button before we can show this dialog");
                    }
                }
            });
        }
    }

    public boolean isSubscribed() {
        return mSubscriptionId != null;
    }

    private void checkSubscription() {
        SubscriptionCheckTask check = new SubscriptionCheckTask();
        check.execute();
    }

    private void updateText() {
        setText(isSubscribed() ? R.string.str_subscribed : R.string.str_subscribe);
    }

    /**
     * Finds whether the user already follows mChannelId. It shows the spinner while running and
     * stores the result as mSubscriptionId.
     */
    public class SubscriptionCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showSpinner();
        }

        @Override
        protected void onPostExecute(String subscriptionId) {
            mSubscriptionId = subscriptionId;
            updateText();
            hideSpinner();
        }

        @Override
        protected String doInBackground(Void... params) {
            String subscriptionId = null;

            try {
                // Requests only the ids of the user's own subscriptions, filtered to this channel.
                // The first item, if any, is taken as the subscription.
                YouTube.Subscriptions.List subscriptionsRequest = YouTubeAPIHelper.INSTANCE.getYouTube().subscriptions().list("id");
                subscriptionsRequest.setMine(true);
                subscriptionsRequest.setForChannelId(mChannelId);
                SubscriptionListResponse response = subscriptionsRequest.execute();

                if (!response.getItems().isEmpty()) {
                    Subscription s = response.getItems().get(0);
                    subscriptionId = s.getId();
                }
            } catch (IOException e) {
                // A network error is only logged, and the local database is tried next.
                GoTubeLogger.warning("SubscribeButton", e.getMessage(), e);
            }

            // Falls back to the locally stored subscription when the API returned none or failed.
            // A null from both means not subscribed.
            if (subscriptionId == null) {
                Subscription s = GoTubeDatabase.INSTANCE.getSubscription(mChannelId);
                if (s != null) {
                    subscriptionId = s.getId();
                }
            }

            return subscriptionId;
        }
    }

    public class UnsubscribeTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected void onPreExecute() {
            // Turning off clicks keeps a second task from starting while this one runs.
            setClickable(false);
            showSpinner();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            setClickable(true);

            // On failure the old id is kept, so the button still reads "subscribed".
            if (result) {
                mSubscriptionId = null;
                updateText();
            }

            hideSpinner();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean unsubscribed = false;
            // With no known subscription id there is nothing to delete, and the result is false.
            if (mSubscriptionId != null) {
                YouTube youtube = YouTubeAPIHelper.INSTANCE.getYouTube();

                try {
                    YouTube.Subscriptions.Delete subscriptionDelete = youtube.subscriptions().delete("snippet");

                    subscriptionDelete.setId(mSubscriptionId);
                    subscriptionDelete.execute();

                    unsubscribed = true;
                } catch (GoogleJsonResponseException e) {
                    GoTubeLogger.warning("SubscribeButton", e.getMessage(), e);

                    //a 404 is treated as already unsubscribed
                    if (e.getStatusCode() == 404) {
                        unsubscribed = true;
                    }
                } catch (IOException e) {
                    GoTubeLogger.warning("SubscribeButton", e.getMessage(), e);
                }
            }

            return unsubscribed;
        }
    }

    public class SubscribeTask extends AsyncTask<Void,Void,String> {

        /**
         * Set on the background thread and read in onPostExecute to choose between re-checking and
         * using the result.
         */
        private boolean mError;

        @Override
        protected void onPreExecute() {
            setClickable(false);
            showSpinner();
        }

        @Override
        protected void onPostExecute(String subscriptionId) {
            setClickable(true);

            //on error, redo the subscription check task.
            if (mError) {
                // The spinner stays visible here, because the new check task hides it when it
                // finishes.
                checkSubscription();
            } else {
                mSubscriptionId = subscriptionId;
                updateText();

                hideSpinner();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String subscriptionId = null;

            YouTube youtube = YouTubeAPIHelper.INSTANCE.getYouTube();
            try {
                ResourceId resourceId = new ResourceId();
                resourceId.setChannelId(mChannelId);
                // The kind tells the API that the resource id names a channel.
                resourceId.setKind("youtube#channel");

                // Create a snippet with the channel resource id.
                SubscriptionSnippet snippet = new SubscriptionSnippet();
                snippet.setResourceId(resourceId);

                // Create a subscription object with the snippet.
                Subscription subscription = new Subscription();
                subscription.setSnippet(snippet);

                YouTube.Subscriptions.Insert subscriptionInsert = youtube.subscriptions().insert("snippet", subscription);
                Subscription returnedSubscription = subscriptionInsert.execute();

                // The id returned by insert is the one a later unsubscribe deletes.
                subscriptionId = returnedSubscription.getId();

            } catch (GoogleJsonResponseException e) {
                //if we get a 400, we need to redo the check step
                if (e.getStatusCode() == 400) {
                    mError = true;
                }
            } catch (IOException e) {
                GoTubeLogger.warning("SubscribeButton", e.getMessage(), e);
            }

            // After any failure, the database copy is tried. On a 400 the value is still computed,
            // but onPostExecute ignores it and re-checks.
            if (subscriptionId == null) {
                Subscription s = GoTubeDatabase.INSTANCE.getSubscription(mChannelId);
                if (s != null) {
                    subscriptionId = s.getId();
                }
            }

            return subscriptionId;
        }
    }

    /**
     * Confirmation dialog for unsubscribing. init must supply the listener before the dialog is
     * shown.
     */
    public static class UnsubscribeDialog extends GenericDialogFragment {

        private DialogInterface.OnClickListener mListener;

        public void init(DialogInterface.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public String getDialogTag() {
            return "unsubscribe";
        }

        @Override
        public Dialog createDialog() {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setMessage(R.string.str_confirm_unsubscribe);
            // The unsubscribe action sits in the negative button slot and uses the listener passed
            // to init.
            b.setNegativeButton(R.string.str_unsubscribe, mListener);
            b.setNeutralButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return b.create();
        }
    }
}
