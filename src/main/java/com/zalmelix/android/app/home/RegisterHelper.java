/*
 * Runs the postcode check that starts registration. showEnterPostCodeDialog collects a postcode
 * and passes it to checkPostCode, which sends it to the postcode service with the user email and
 * CSRF token while a progress dialog shows. The response then leads to one of four outcomes: a
 * good-news dialog naming a store from the store locator, a bad-news dialog, an error, or the
 * callback's onPostcodeCheckPassed. The entry dialog is stored as the tag of its own root view, so
 * the change-postcode buttons can reopen it. The static mGoodBadNewsDialog field holds the
 * good/bad-news dialog so any of its buttons can close it.
 */
package com.zalmelix.android.app.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.account.singleprofile.view.BadnewsDialogKt;
import com.zalmelix.android.app.account.singleprofile.view.GoodnewsDialogKt;
import com.zalmelix.android.app.storelocator.AsdaStoreLocatorService;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

public class RegisterHelper {

    /**
     * Screen name passed with every error dialog this helper shows.
     */
    public final static String SCREEN_NAME = "Registration";
    private static final String TAG = "RegisterHelper";
    /**
     * Overwritten each time a good-news or bad-news dialog is shown, so it always points at the
     * latest one; it is static, so every check shares it.
     */
    static Dialog mGoodBadNewsDialog;

    /**
     * All members are static, so the class is never instantiated.
     */
    private RegisterHelper() {

    }

    /**
     * The description fills textView1, and positiveLabel is a string resource for the OK button. A
     * non-blank postcode is checked with isModal set to false, and the result reaches the callback
     * only if the check passes.
     */
    public static void showEnterPostCodeDialog(final Context context, String title, String description, @StringRes int positiveLabel, @NonNull final RegisterStateCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_enter_postcode, null);
        ((TextView) view.findViewById(R.id.textView1)).setText(description);
        ((FloatLabel) view.findViewById(R.id.postcode_text)).attach(view.findViewById(R.id.postcode));

        builder.setTitle(title);
        builder.setView(view);
        // A whitespace-only entry enables OK, because updateOkButtonVisibility does not trim, but
        // it trims to empty here, so no check is sent.
        builder.setPositiveButton(positiveLabel, (dialog, which) -> {
            EditText postCodeEditText = ViewUtil.findViewById(view, R.id.postcode);
            String postCode = postCodeEditText.getEditableText().toString().trim();
            if (postCode.length() > 0) {
                ViewUtil.hideKeyboard(postCodeEditText);
                // The entry dialog's view is passed as root so failures can be shown inline while
                // it is still attached, and as an error dialog once it has been dismissed.
                checkPostCode(context, view, postCode, callback, false);
                dialog.dismiss();
            }
        });

        // Cancel only hides the keyboard; the AlertDialog button closes the dialog itself.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText postCodeEditText = ViewUtil.findViewById(view, R.id.postcode);
                ViewUtil.hideKeyboard(postCodeEditText);
            }
        });

        final Dialog dialog = builder.create();
        // Kept on the view so the good/bad-news change-postcode button can show this dialog again.
        view.setTag(dialog);
        EditText editText = view.findViewById(R.id.postcode);
        // Only when the postcode field exists is the keyboard forced open and the OK button tied
        // to the text.
        if (editText != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Re-evaluated on every edit, so OK stays disabled while the field is empty.
                    updateOkButtonVisibility(charSequence, (AlertDialog) dialog);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // The positive button does not exist until the dialog is shown, so its first state is
            // set here. When the dialog is reopened with the old postcode still filled in, OK
            // starts enabled.
            dialog.setOnShowListener(dialogInterface -> updateOkButtonVisibility(editText.getText().toString(), (AlertDialog) dialogInterface));
        }

        // A failure to show the dialog is logged and swallowed, so the caller carries on without
        // it.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Unable to show dialog.", e);
        }

    }

    /**
     * getButton returns null before the dialog is shown, hence the null check; any non-empty text,
     * spaces included, enables the button.
     */
    private static void updateOkButtonVisibility(CharSequence postcode, AlertDialog alertDialog) {
        View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            boolean postcodeEntered = !TextUtils.isEmpty(postcode);
            button.setEnabled(postcodeEntered);
        }
    }

    /**
     * The field is not cleared after dismissing, so a later call targets the same dialog again;
     * any exception from dismiss is ignored.
     */
    private static void dismissGoodBadNewDialog() {
        try {
            if (mGoodBadNewsDialog != null) {
                mGoodBadNewsDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows nothing, and never calls the callback, when the locator has a null or empty store
     * list. The first button passes the response to the callback. The second reopens the entry
     * dialog. The third only closes the good-news dialog.
     */
    private static void showGoodnews(@NonNull final String postCode,
                                     @NonNull final PostcodeCheckResponse response,
                                     @NonNull final StoreLocator storeLocator,
                                     @NonNull final RegisterStateCallback callback, boolean isModal,
                                     final View root, final Context aContext) {

        if (storeLocator.mStores != null && !storeLocator.mStores.isEmpty()) {
            // Takes the last store in the list; with three stores, the third one is shown, with
            // its address as "Street, Town" and its postcode.
            Store store = storeLocator.mStores.get(storeLocator.mStores.size() - 1);
            mGoodBadNewsDialog = GoodnewsDialogKt.show(postCode,
                    store.Name,
                    "",
                    store.Street + ", " + store.Town,
                    store.Pc,
                    v -> {
                        dismissGoodBadNewDialog();
                        callback.onPostcodeCheckPassed(response);
                    },
                    v -> {
                        // Re-editing shows the dismissed entry dialog again and selects the old
                        // postcode so typing replaces it.
                        dismissGoodBadNewDialog();
                        ((Dialog) root.getTag()).show();
                        EditText postcodeEdit = root.findViewById(R.id.postcode);
                        postcodeEdit.selectAll();
                        ViewUtil.showKeyboard(postcodeEdit);
                    }, v -> dismissGoodBadNewDialog(), aContext);
        }
    }

    /**
     * Display inline error msg
     *
     * @param errorMsg
     * @param root
     */
    private static void showInlineError(String errorMsg, View root, int errorViewId) {
        // The text always goes to the tvPostcodeError view under root; if root has no such view,
        // the message is dropped without notice.
        TextView errorView = root.findViewById(R.id.tvPostcodeError);
        if (errorView != null) {
            errorView.setText(errorMsg);
        }
    }

    /**
     * The request starts before the progress dialog is shown, and both network outcomes dismiss
     * that dialog first. The analytics event is tracked on every call, whatever the outcome.
     */
    private static void checkPostCode(final Context context, final View root, final String postCode,
                                      @NonNull final RegisterStateCallback callback,
                                      final boolean isModal) {
        final Dialog progressDialog = DialogFactory.createDialog(1, context.getString(R.string.checking_postcode), context);

        final NetworkCallback<PostcodeCheckResponse> networkCallback = new NetworkCallback<PostcodeCheckResponse>() {
            @Override
            public void onFailure(Integer responseCode, PostcodeCheckResponse result) {
                // The message is built from the response code and body; it goes inline only while
                // the entry view is still attached to a window.
                dismiss(progressDialog);
                String errorMessage = AsdaDialogHelper.getErrorMessage(context, result, responseCode);
                if (root.isAttachedToWindow()) {
                    showInlineError(errorMessage, root, R.id.tvPostcodeError);
                } else {
                    DialogHelper.displayErrorDialog(errorMessage, context, SCREEN_NAME);
                }
            }

            @Override
            public void onSuccess(PostcodeCheckResponse result) {
                dismiss(progressDialog);
                // Stores the typed postcode on the response, so whoever receives
                // onPostcodeCheckPassed can read it.
                result.requestedPostcode = postCode;
                // Order of checks: a not-delivered message wins over checkPostcodeValidation.
                // Within it, a collect area gives good news and anything else gives bad news.
                // Otherwise a valid postcode passes, and an invalid one shows an error dialog.
                if (dontDeliver(result)) {
                    // The store locator is fetched only for collect-area postcodes; a fetch error
                    // shows the throwable's message, inline or in a dialog, the same way as
                    // onFailure.
                    if (result.inCollectArea) {
                        ((AsdaStoreLocatorService) AsdaStoreLocatorService.getStoreService())
                                .getStoreLocator()
                                .subscribe(t -> showGoodnews(postCode, result, t, callback, isModal, root, context),
                                        t -> {
                                            if (root.isAttachedToWindow()) {
                                                showInlineError(t.getMessage(), root, R.id.tvPostcodeError);
                                            } else {
                                                DialogHelper.displayErrorDialog(t.getMessage(), context, SCREEN_NAME);
                                            }
                                        });
                    } else {
                        // Same three-button shape as the good-news dialog; continuing still passes
                        // the result to the callback even though delivery is not offered.
                        mGoodBadNewsDialog = BadnewsDialogKt.show(postCode,
                                v -> {
                                    dismissGoodBadNewDialog();
                                    callback.onPostcodeCheckPassed(result);
                                },
                                v -> {
                                    dismissGoodBadNewDialog();
                                    ((Dialog) root.getTag()).show();
                                    EditText postcodeEdit = root.findViewById(R.id.postcode);
                                    postcodeEdit.selectAll();
                                    ViewUtil.showKeyboard(postcodeEdit);
                                }, v -> dismissGoodBadNewDialog(), context);
                    }
                } else if (result.checkPostcodeValidation) {
                    callback.onPostcodeCheckPassed(result);
                } else {
                    DialogHelper.displayErrorDialog(context.getString(R.string.error_invalid_postcode), context, SCREEN_NAME);
                }
            }
        };

        // The request carries the postcode, the current user email and the CSRF token from
        // Authentication.
        AsdaServiceFactory.get()
                .checkPostcode(postCode, Utils.getUserEmail(), Authentication.getInstance().getCsrfToken(), networkCallback);

        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Unable to show dialog.", e);
        }

        // deliveryPostalArea sends the first three characters only for postcodes longer than
        // three. For example, "AB12 3CD" sends "AB1", while "AB1" or an empty postcode sends "".
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("registrationInitiatedTap")
                .putString("registration", "home : 1 : registration : start")
                .putString("engagementReport", "register : " + (isModal ? "modal login form" : "homescreen") + " : check postcode")
                .putString("deliveryPostalArea", !TextUtils.isEmpty(postCode) && postCode.length() > 3 ? postCode.substring(0, 3) : ""));
    }

    /**
     * Only IllegalArgumentException from dismiss is caught, and it is logged as a warning; other
     * exceptions propagate.
     */
    private static void dismiss(Dialog progressDialog) {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * True only when postcodeDeliveryMessage contains one of two fixed English phrases, matched by
     * case-sensitive substring. A null response or a null message gives false.
     */
    public static boolean dontDeliver(PostcodeCheckResponse pcResponse) {

        final boolean ssm = pcResponse != null
                && pcResponse.postcodeDeliveryMessage != null
                && (pcResponse.postcodeDeliveryMessage.contains("Sorry, We don't deliver")
                || pcResponse.postcodeDeliveryMessage.contains("We couldn't find any matches to the house name/number you have entered."));
        return ssm;
    }

    /**
     * True only when both errorCode and errorDescription are non-empty; if either is missing, or
     * the response is null, it is false.
     */
    public static boolean dontDeliverSP(PostcodeCheckResponse pcResponse) {
        return pcResponse != null
                && !TextUtils.isEmpty(pcResponse.errorCode) //In case of error when we don't have errorcode and Description all are null
                && !TextUtils.isEmpty(pcResponse.errorDescription);
    }

    /**
     * Builds the spinner adapter. The closed spinner uses simple_spinner_item and the drop-down
     * rows use register_spinner_item. The cast to TextView assumes that row layout's root is a
     * TextView.
     */
    public static ArrayAdapter<CharSequence> createAddressSpinnerAdapter(Context context, @Nullable PostcodeCheckResponse.AddressSuggestion[] addressSuggestions) {
        CharSequence[] currentAddresses = getAddress(context, addressSuggestions);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, currentAddresses) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) v;
                // Row 0 is always the "enter an address" prompt from getAddress, so it alone is
                // coloured blue.
                if (position == 0) {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.asda_blue));
                } else {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.almost_black));
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.register_spinner_item);
        return adapter;
    }

    private static CharSequence[] getAddress(Context context, PostcodeCheckResponse.AddressSuggestion[] addressSuggestions) {

        // One slot for the prompt plus one per suggestion; suggestions with a null address are
        // skipped, and the array is trimmed to the entries actually filled.
        int length = 1 + (addressSuggestions != null ? addressSuggestions.length : 0);
        CharSequence[] addresses = new CharSequence[length];
        int addressPos = 0;
        addresses[addressPos++] = context.getString(R.string.enter_an_address);
        if (addressSuggestions != null && addressSuggestions.length > 0) {

            for (PostcodeCheckResponse.AddressSuggestion addressSuggestion : addressSuggestions) {
                if (addressSuggestion.address != null) {
                    // Town and county are appended only when non-empty; address "1 High St", town
                    // "Leeds" and an empty county give "1 High St, Leeds".
                    StringBuilder builder = new StringBuilder(addressSuggestion.address);
                    if (!TextUtils.isEmpty(addressSuggestion.town)) {
                        builder.append(", ");
                        builder.append(addressSuggestion.town);
                    }
                    if (!TextUtils.isEmpty(addressSuggestion.county)) {
                        builder.append(", ");
                        builder.append(addressSuggestion.county);
                    }
                    addresses[addressPos++] = builder;
                }
            }
        }
        // With two suggestions, one of them with a null address, this returns two entries: the
        // prompt and one address.
        return Arrays.copyOf(addresses, addressPos);
    }

    /**
     * Subclasses must implement onPostcodeCheckPassed. Both request methods route into
     * RegisterHelper.checkPostCode with this object as the callback, so overriding checkPostCode
     * changes how every request is handled.
     */
    public abstract static class RegisterStateCallback {

        /**
         * Receives the response, with requestedPostcode set, for a valid postcode and from the
         * continue button of either the good-news or the bad-news dialog.
         */
        public abstract void onPostcodeCheckPassed(final PostcodeCheckResponse pcResponse);

        public void onPostcodeCheckRequested(final Context context, final View root, final String postCode, final boolean isModal) {
            checkPostCode(context, root, postCode, isModal);
        }

        public void checkPostCode(final Context context, final View root, final String postCode,
                                  final boolean isModal) {
            RegisterHelper.checkPostCode(context, root, postCode, this, isModal);
        }
    }
}
