/*
 * Lets the user pick a Google account and returns it to the calling activity as a result. onCreate
 * lists the accounts from GoogleAccountManager, appends two fixed entries (add account and
 * multichannel) and shows AccountChooser. Picking an account returns RESULT_OK with "authAccount",
 * the multichannel entry returns result code 55, and the add-account entry opens the system
 * add-account screen. While that screen is open, the accounts listener watches for a new
 * "com.google" account not yet listed and returns it the same way. Dismissing the dialog finishes
 * the activity unless an add-account flow is under way.
 */
package com.eldalia.app.gotube.activities;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.eldalia.app.gotube.fragments.dialog.BaseDialogFragment;
import com.turbotube.app.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleAccountActivity extends FragmentActivity implements OnAccountsUpdateListener {
    private GoogleAccountManager mAccountManager;
    private ArrayList<String> mEmailAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccountManager = new GoogleAccountManager(this.getApplicationContext());
        // Positions 0..n-1 hold account names and the last two hold the labels; the dialog indexes
        // this same list.
        mEmailAccounts = getAccounts();
        AccountChooser dialog = new AccountChooser();
        dialog.setEmailAccounts(mEmailAccounts);
        dialog.showStateless(GoogleAccountActivity.this);

        // A null handler delivers callbacks on the main thread, and false skips an immediate call
        // with the current accounts, so only later changes arrive.
        mAccountManager.getAccountManager().addOnAccountsUpdatedListener(this, null, false);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so the account manager stops calling a destroyed
        // activity.
        mAccountManager.getAccountManager().removeOnAccountsUpdatedListener(this);
        super.onDestroy();
    }

    private ArrayList<String> getAccounts() {
        ArrayList<String> emailAccounts = new ArrayList<>();

        Account[] deviceAccounts = mAccountManager.getAccounts();
        for (Account account : deviceAccounts) {
            emailAccounts.add(account.name);
        }

        // Labels are matched by their text in the click handler, so an account whose name equals a
        // label would be handled as that label.
        emailAccounts.add(getResources().getText(R.string.str_add_account).toString());
        emailAccounts.add(getResources().getText(R.string.str_multichannel_account).toString());

        return emailAccounts;
    }

    @Override
    public void onAccountsUpdated(Account[] deviceAccounts) {
        for (Account account : deviceAccounts) {
            // The list also holds the labels, so only a name not yet shown counts as new; the
            // first new Google account finishes the activity and the loop stops.
            if (account.type.equals("com.google")
                    && !mEmailAccounts.contains(account.name)) {
                // Reuses the launching intent, so its original extras go back to the caller
                // together with the chosen account.
                getIntent().putExtra("authAccount", account.name);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            }
        }
    }

    public static class AccountChooser extends BaseDialogFragment {
        private List<String> mEmailAccounts;
        /**
         * Set before the add-account screen launches so onDismiss keeps the activity alive until
         * onAccountsUpdated reports the new account.
         */
        private boolean mAddingAccount = false;

        public void setEmailAccounts(List<String> emailAccounts) {
            mEmailAccounts = emailAccounts;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.str_choose_accounts)
                    .setItems(mEmailAccounts.toArray(new String[mEmailAccounts.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same list that was turned into the item array, so
                            // the positions match.
                            String itemSelected = mEmailAccounts.get(which);
                            if (itemSelected.equals(getResources().getText(R.string.str_add_account).toString())) {
                                Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT);
                                addAccountIntent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                                        new String[]{"com.google"});
                                mAddingAccount = true;
                                getActivity().startActivity(addAccountIntent);
                            } else if (itemSelected.equals(getResources().getText(R.string.str_multichannel_account).toString())) {
                                // Result code 55 marks the multichannel choice; the caller must
                                // check for it apart from RESULT_OK.
                                getActivity().setResult(55, new Intent());
                                mAddingAccount = false;
                                getActivity().finish();
                            } else {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("authAccount", itemSelected);
                                getActivity().setResult(RESULT_OK, returnIntent);
                                mAddingAccount = false;
                                getActivity().finish();
                            }
                        }
                    });

            // Create the AlertDialog object and return it
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Any dismissal other than the add-account flow, such as a back press, ends the
            // activity with no result set.
            if (!mAddingAccount) {
                getActivity().finish();
            }
            super.onDismiss(dialog);
        }

        @Override
        public String getDialogTag() {
            return "account_chooser_dialog";
        }
    }
}
