package com.eldalia.app.gotube.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A generic dialog fragment should be used for simple Dialogs that only need to set a few options.
 * Custom dialogs should be pushed to specific fragments
 */
public abstract class GenericDialogFragment extends BaseDialogFragment {
    /**
     * You are required to override this method and return the dialog that will be created. This
     * method is used in onCreateDialog to get the dialog and present it to the user
     */
    public abstract Dialog createDialog();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclasses build the dialog. A null return is allowed and handled below.
        Dialog created = createDialog();

        // This works around a bug with a null dialog being returned by children from the createDialog method
        if (created == null) {
            // With showsDialog off, the fragment does not try to show a null dialog.
            super.setShowsDialog(false);
        }

        return created;
    }
}
