/*
 * Shows a dialog that asks for a postcode, checks it with the server and hands the matching
 * addresses to a registered listener. onCreateDialog builds the view and reads the screen name
 * from the arguments. onStart wires the input so the confirm button is enabled only while the
 * field has text, and a confirm click leads to loadPostcodeAddresses. That method runs the network
 * check behind a progress dialog and routes the response one of three ways: a no-delivery message
 * stored on BaseAddEditAddressFragment, a success passed to the listener, or an error dialog. The
 * screen name decides whether the local format check runs first, and it is passed to every error
 * dialog.
 */
package com.zalmelix.android.app.account.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.address.view.BaseAddEditAddressFragment;
import com.zalmelix.android.app.home.view.RegisterHelper;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.api.utils.SPDataUtilsKt;
import com.zalmelix.android.singleprofile.features.account.PostcodeCheckListener;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

public class CheckPostcodeDialogFragment extends DialogFragment {

    /**
     * Matched with contains() rather than equality, so any screen name holding this text, such as
     * "Payment Cards", also skips the local format check.
     */
    private static final String PAYMENT_CARD_SCREEN = "Payment";

    private static final String ADDRESS_BOOK_SCREEN = "Address Book";

    /**
     * When null, a server-confirmed postcode produces no callback and the stored not-found message
     * is not cleared.
     */
    protected PostcodeCheckListener mPostcodeCheckedListener;

    private EditText mEditText;

    /**
     * Set by setPostcodeCheckedListener and again in onCreateDialog. Instances from newInstance
     * always carry arguments, so when the dialog is built the "SCREEN_NAME" argument replaces any
     * value passed to setPostcodeCheckedListener, even if that argument is null.
     */
    private String mScreenName;

    public static CheckPostcodeDialogFragment newInstance(final String screenName) {
        final CheckPostcodeDialogFragment frag = new CheckPostcodeDialogFragment();
        final Bundle args = new Bundle();
        args.putString("SCREEN_NAME", screenName);
        frag.setArguments(args);

        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog supplies the container through
        // setView.
        @SuppressLint("InflateParams") final View fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_check_postcode,null,false);
        mEditText = (EditText)fragmentView.findViewById(R.id.postcode_value);

        if (getArguments() != null) {
            mScreenName = getArguments().getString("SCREEN_NAME");
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(fragmentView);
        // The no-argument Handler is bound to the current thread's looper, so the check runs as a
        // later message after the click callback has returned, rather than inside it.
        builder.setPositiveButton(R.string.check_postcode_button_upper, (dialog, which) -> new Handler().post(() -> {
            // For address-book and payment screens the postcode goes straight to the server; every
            // other screen must first pass isValidPostcode.
            if (mScreenName != null && (mScreenName.contains(ADDRESS_BOOK_SCREEN) || mScreenName.contains(PAYMENT_CARD_SCREEN))) {
                loadPostcodeAddresses(mEditText);
            } else {
                if (SPDataUtilsKt.isValidPostcode(mEditText.getText().toString())) {
                    loadPostcodeAddresses(mEditText);
                } else {
                    // An invalid format shows an error and makes no network request.
                    DialogHelper.displayErrorDialog(null,
                            getString(R.string.error_invalid_postcode), getContext(), mScreenName);
                }
            }
        }));
        // A null listener still closes the dialog, because AlertDialog dismisses itself after any
        // button click.
        builder.setNegativeButton(R.string.cancel_button_upper, null);

        return builder.create();
    }

    public void setPostcodeCheckedListener(final PostcodeCheckListener listener, final String screenName) {
        mPostcodeCheckedListener = listener;
        mScreenName = screenName;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Each link in the chain is checked so that dismissing after the activity is gone does not
        // throw before super.onDismiss runs.
        if(getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null){
            ViewUtil.hideKeyboard(getActivity().getWindow().getDecorView());
        }
        super.onDismiss(dialog);
    }

    /**
     * Trims the field, sends one postcode check request and shows a progress dialog until the
     * callback arrives. The trimmed value is also what the listener receives.
     */
    protected void loadPostcodeAddresses(final EditText postcodeField) {
        final String postcode = postcodeField.getEditableText().toString().trim();
        final Context context = getActivity();
        // The button is disabled only for an empty field, so whitespace-only input such as "  "
        // gets past it and ends here silently.
        if (TextUtils.isEmpty(postcode)) {
            return;
        }

        final Dialog dialog = DialogFactory.createDialog(0,
                getString(R.string.add_address_progress_postcode_check), context);

        final NetworkCallback<PostcodeCheckResponse> networkCallback = new NetworkCallback<PostcodeCheckResponse>() {

            @Override
            public void onSuccess(final PostcodeCheckResponse response) {
                // A failed dismiss, for example after the window has gone, is ignored so the
                // response is still handled.
                try {
                    dialog.dismiss();
                } catch (final Exception e) {
                    // ignore
                }
                // Postcodes the service does not deliver to store the server's message on
                // BaseAddEditAddressFragment instead of calling the listener.
                if (RegisterHelper.dontDeliver(response)) {
                    BaseAddEditAddressFragment.setPostcodeNotFoundMessage(response.postcodeDeliveryMessage);
                } else {
                    if (response.checkPostcodeValidation) {
                        // The old not-found message is cleared only after the listener has been
                        // notified.
                        if (mPostcodeCheckedListener != null) {
                            mPostcodeCheckedListener.onPostcodeCheckSuccess(response.addresses, postcode);
                            BaseAddEditAddressFragment.setPostcodeNotFoundMessage(null);
                        }
                    } else {
                        // The server reports the postcode as not valid.
                        DialogHelper.displayErrorDialog(R.string.error_invalid_postcode, context, mScreenName);
                    }
                }
            }

            @Override
            public void onFailure(final Integer code, final PostcodeCheckResponse response) {
                try {
                    dialog.dismiss();
                } catch (final Exception e) {
                    // ignore
                }
                AsdaDialogHelper.displayErrorDialog(response, code, context, mScreenName);
            }
        };

        // The request carries the user's email and the CSRF token from Authentication.
        AsdaServiceFactory.get().checkPostcode(postcode, Utils.getUserEmail(),Authentication.getInstance().getCsrfToken(),
                networkCallback);

        // Cancelling the progress dialog cancels the callback, so a late response is not acted on.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                networkCallback.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Must follow super.onStart(), which shows the dialog. Until then getButton returns no
        // button.
        final Button positiveButton = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Sets the initial state: a field that starts empty leaves the button disabled.
        positiveButton.setEnabled(!TextUtils.isEmpty(mEditText.getText()));

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && getDialog().getWindow() != null) {
                    // Forces the soft keyboard open whenever the postcode field gains focus.
                    // onDismiss hides it again.
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Re-evaluated on every edit, so clearing the field disables the button again.
                positiveButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

        });
    }

}
