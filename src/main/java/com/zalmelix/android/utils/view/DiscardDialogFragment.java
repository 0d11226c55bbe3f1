/*
 * A cancelable alert asking whether to discard edits. Its positive and negative buttons report to
 * a DiscardDialogListener as onDiscardSelected and onCancelSelected. The listener is set after
 * creation through setDiscardDialogListener and dropped in onDestroyView.
 */
package com.zalmelix.android.utils.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalmelix.android.R;
import com.zalmelix.android.lastmile.listener.DiscardDialogListener;

public class DiscardDialogFragment extends DialogFragment {
    /**
     * Not kept in the fragment's saved state, so a dialog re-created by the system has no listener
     * and its buttons only close it until one is set again.
     */
    private DiscardDialogListener mDiscardDialogListener;

    public static DiscardDialogFragment newInstance() {
        return new DiscardDialogFragment();
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because the dialog is cancelable, a back press or outside touch closes it without
        // calling either listener method.
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.discard_dialog).setCancelable(true).setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (DiscardDialogFragment.this.mDiscardDialogListener != null) {
                    DiscardDialogFragment.this.mDiscardDialogListener.onDiscardSelected();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (DiscardDialogFragment.this.mDiscardDialogListener != null) {
                    DiscardDialogFragment.this.mDiscardDialogListener.onCancelSelected();
                }
            }
        }).create();
    }

    public void setDiscardDialogListener(DiscardDialogListener discardDialogListener) {
        this.mDiscardDialogListener = discardDialogListener;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropped once the view is gone, so the dialog stops holding the listener and later clicks
        // reach no one.
        this.mDiscardDialogListener = null;
    }
}
