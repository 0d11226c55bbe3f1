/*
 * Callback for a discard dialog's two choices: discard or cancel.
 */
package com.zalmelix.android.lastmile.listener;

public interface DiscardDialogListener {

    void onDiscardSelected();

    void onCancelSelected();
}
