/*
 * Shows a confirmation dialog for discarding a review and forwards the choice to the host
 * activity. onAttach casts the activity to DiscardDialogListener, and onCreateDialog builds the
 * alert through DialogFactory with discard and continue buttons. Only the discard button is given
 * a handler that notifies the listener.
 */
package com.zalmelix.android.app.shop.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.DialogFactory;

public class DiscardReviewDialogFragment extends DialogFragment {

  public interface DiscardDialogListener {

    void onDiscardSelected();
  }

  private DiscardDialogListener mDiscardDialogListener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement the listener; otherwise attaching fails at once with a
      // message naming the interface.
      mDiscardDialogListener = (DiscardDialogListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("activity must implement DiscardDialogListener");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The null check keeps a discard tap harmless if the listener was never set.
    return DialogFactory.createAlertDialog(getString(R.string.discard_review_dialog),
        getString(R.string.discard), (dialog, which) ->
        {if (mDiscardDialogListener != null) mDiscardDialogListener.onDiscardSelected();},
        getString(R.string.continue_button), getActivity(), "Write Review Page");
  }
}
