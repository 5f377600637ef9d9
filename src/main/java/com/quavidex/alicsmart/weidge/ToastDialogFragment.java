/*
 * Wraps the given text in an AlertDialog whose OK button only dismisses it.
 */
package com.quavidex.alicsmart.weidge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quavidex.alicsmart.common.Constants;

/**
 * A small dialog showing the text passed in the Constants.INTENT_TOAST argument.
 */
public class ToastDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold Constants.INTENT_TOAST before showing; the dialog is rebuilt
        // from them when recreated.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString(Constants.INTENT_TOAST))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
