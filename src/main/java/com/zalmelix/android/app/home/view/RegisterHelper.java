/*
 * Runs the postcode check at the start of registration. showEnterPostCodeDialog collects a
 * postcode, and its OK button calls checkPostCode, which shows a progress dialog, calls the
 * postcode service and sends an analytics event. A reply that the area is not delivered to leads
 * to a good news dialog (with the nearest store, when the area is in a collection area) or a bad
 * news dialog; a valid postcode goes straight to the callback; anything else shows an error. The
 * news dialog is kept in a static field so its buttons can dismiss it, and its change-postcode
 * button shows the input dialog again from the view's tag. The class also builds the address
 * spinner adapter.
 */
package com.zalmelix.android.app.home.view;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.storelocator.AsdaStoreLocatorService;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.RegisterStateCallback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;
import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.account.view.BadnewsDialogKt;
import com.zalmelix.android.singleprofile.features.account.view.GoodnewsDialogKt;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

public class RegisterHelper {

  public static final String SCREEN_NAME = "Registration";

  private static final String TAG = "RegisterHelper";
  /**
   * Holds the latest good or bad news dialog so the shared dismiss helper can reach it; it is not
   * cleared after dismissal.
   */
  static Dialog mGoodBadNewsDialog;

  private RegisterHelper() {}

  public static void showEnterPostCodeDialog(final Context context, String title, String msg, int okbtnName,
      final RegisterStateCallback onPostcodeCheckPassed) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final View v = LayoutInflater.from(context).inflate(R.layout.dialog_enter_postcode, null);
    final TextView tv = v.findViewById(R.id.textView1);
    tv.setText(msg);
    FloatLabel floatLabel = v.findViewById(R.id.postcode_text);

    EditText cpv = v.findViewById(R.id.postcode);
    floatLabel.attach(cpv);
    builder.setTitle(title);
    builder.setView(v);
    // Whitespace-only text enables the button, but once trimmed to empty the check is skipped.
    builder.setPositiveButton(okbtnName, (dialog, which) -> {
      EditText cpv1 = (EditText) ViewUtil.findViewById(v, R.id.postcode);
      String entrypostcode = cpv1.getEditableText().toString().trim();
      if (entrypostcode.length() > 0) {
        ViewUtil.hideKeyboard(cpv1);

        // Passing false makes the analytics report say "homescreen".
        checkPostCode(context, v, entrypostcode, onPostcodeCheckPassed, false);
        dialog.dismiss();
      }
    });

    // Cancel only hides the keyboard; the AlertDialog closes itself.
    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
      View cpv2 = ViewUtil.findViewById(v, R.id.postcode);
      ViewUtil.hideKeyboard(cpv2);
    });

    final Dialog dialog = builder.create();
    // Kept on the view so the good/bad news change-postcode button can show this dialog again.
    v.setTag(dialog);
    View input = v.findViewById(R.id.postcode);
    if (input instanceof TextView) {
      Window window = dialog.getWindow();
      // Opens the keyboard as soon as the dialog appears.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      final TextView titleTextView = (TextView) input;
      titleTextView.addTextChangedListener(new TextWatcher() {
        @SuppressWarnings("unused")

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Each edit enables OK only while the field is non-empty.
          updateOkButtonVisibility(s, (AlertDialog) dialog);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          // Do Nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
          // Do Nothing
        }

      });

      // The positive button exists only once the dialog is shown, so its first state is set here
      // from the current text.
      dialog.setOnShowListener(dialog1 -> {
        final String titleText = titleTextView.getText().toString();
        updateOkButtonVisibility(titleText, (AlertDialog) dialog1);
      });
    }


    try {
      // Any exception while showing the dialog is logged, not thrown.
      dialog.show();
    } catch (Exception e) {
      Log.e(TAG, "Unable to show dialog.", e);
    }

  }

  private static void updateOkButtonVisibility(CharSequence s, AlertDialog dialog) {
    View okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (okButton != null) {
      boolean shouldEnableOkButton = !TextUtils.isEmpty(s);
      okButton.setEnabled(shouldEnableOkButton);

    }

  }

  private static void dismissGoodBadNewDialog() {

    try {
      // Any exception from dismiss is ignored.
      if (mGoodBadNewsDialog != null) {
        mGoodBadNewsDialog.dismiss();
      }
    } catch (Exception ignored) {

    }
  }

  private static void showGoodnews(final String postcode, final PostcodeCheckResponse response,
      final StoreLocator stores, final RegisterStateCallback onPostcodeCheckPassed, final View v,
      final Context context) {
    // A null or empty store list means no dialog is shown and the callback is never called.
    if (stores.mStores != null && !stores.mStores.isEmpty()) {
      // The last store in the list is the one offered.
      Store store = stores.mStores.get(stores.mStores.size() - 1);
      mGoodBadNewsDialog = GoodnewsDialogKt.show(postcode, store.Name, "",
          store.Street + ", " + store.Town, store.Pc, view -> {
            dismissGoodBadNewDialog();
            onPostcodeCheckPassed.onPostcodeCheckPassed(response);
          }, view -> {
            dismissGoodBadNewDialog();
            ((Dialog) v.getTag()).show();
            EditText cpv = v.findViewById(R.id.postcode);
            cpv.selectAll();
            ViewUtil.showKeyboard(cpv);
          }, view -> dismissGoodBadNewDialog(), context);
    }

  }

  private static void showInlineError(String message, View v) {
    // Sets the text only if the view holds an error field; otherwise nothing happens.
    TextView errorText = (TextView) v.findViewById(R.id.tvPostcodeError);

    if (errorText != null) {
      errorText.setText(message);
    }
  }


  /**
   * Checks the postcode and shows the good news/bad news dialog
   */
  private static void checkPostCode(final Context context, final View v, final String postCode,
      final RegisterStateCallback onPostcodeCheckPassed, final boolean isModalLogin) {
    // The progress dialog is shown after the request is sent, and both callbacks dismiss it
    // through the guarded helper.
    final Dialog dialog = DialogFactory.createDialog(
        1, context.getString(R.string.checking_postcode), context);
    NetworkCallback<PostcodeCheckResponse> call = new NetworkCallback<PostcodeCheckResponse>() {

      @Override
      public void onFailure(Integer code, PostcodeCheckResponse body) {
        dismiss(dialog);

        DialogHelper.displayErrorDialog(AsdaDialogHelper.getErrorMessage(context, body, code), context, SCREEN_NAME);
      }

      @Override
      public void onSuccess(final PostcodeCheckResponse response) {
        dismiss(dialog);

        // Stores the typed postcode on the response so the callback receives it.
        response.requestedPostcode = postCode;

        // A no-delivery reply takes precedence over checkPostcodeValidation.
        if (dontDeliver(response)) {
          if (response.inCollectArea) {
            AsdaStoreLocatorService service = (AsdaStoreLocatorService) AsdaStoreLocatorService.Companion.getStoreService();
            // A store locator failure shows the throwable's message in an error dialog.
            service.getStoreLocator().subscribe(store -> showGoodnews(postCode, response, store, onPostcodeCheckPassed, v, context), throwable -> DialogHelper.displayErrorDialog(throwable.getMessage(), context, SCREEN_NAME));

          } else {

            mGoodBadNewsDialog = BadnewsDialogKt.show(postCode, view -> {
              dismissGoodBadNewDialog();
              onPostcodeCheckPassed.onPostcodeCheckPassed(response);
            }, view -> {
              dismissGoodBadNewDialog();
              ((Dialog) v.getTag()).show();
              EditText cpv = v.findViewById(R.id.postcode);
              cpv.selectAll();
              ViewUtil.showKeyboard(cpv);
            }, view -> dismissGoodBadNewDialog(), context);

          }
        } else if (response.checkPostcodeValidation) {
          onPostcodeCheckPassed.onPostcodeCheckPassed(response);
        } else {
          DialogHelper
              .displayErrorDialog(context.getString(R.string.error_invalid_postcode), context, SCREEN_NAME);
        }
      }
    };
    // The request carries the user's email and the CSRF token.
    AsdaServiceFactory.get().checkPostcode(postCode, Utils.getUserEmail(),
        Authentication.getInstance().getCsrfToken(), call);

    try {
      dialog.show();
    } catch (Exception e) {
      Log.e(TAG, "Unable to show dialog.", e);
    }
    // For example "register : homescreen : check postcode".
    String engagementReport = "register : " + (isModalLogin
        ? "modal login form"
        : "homescreen") + " : check postcode";
    // deliveryPostalArea is the first three characters only when the postcode is longer than
    // three: "AB12 3CD" gives "AB1", but "LS1" gives "".
    Tracker.get().trackEvent(
        new AsdaAnalyticsEvent("registrationInitiatedTap").putString("registration",
            "home : 1 : registration : start").putString("engagementReport", engagementReport)
            .putString("deliveryPostalArea", !TextUtils.isEmpty(postCode) && postCode.length() > 3
                ? postCode.substring(0, 3)
                : ""));


  }

  /**
   * Only IllegalArgumentException is caught; other exceptions propagate.
   */
  private static void dismiss(Dialog dialog) {
    try {
      dialog.dismiss();
    } catch (IllegalArgumentException exocaught) {
      Log.w(TAG, exocaught);
    }
  }

  /**
   * True when the message contains either English phrase exactly, matched case-sensitively; a null
   * response or message gives false.
   */
  public static boolean dontDeliver(PostcodeCheckResponse response) {
    return response != null && response.postcodeDeliveryMessage != null &&
        (response.postcodeDeliveryMessage.contains("Sorry, We don't deliver") ||
            response.postcodeDeliveryMessage
                .contains("We couldn't find any matches to the house name/number you have entered."));
  }

  public static boolean dontDeliverSP(PostcodeCheckResponse response) {
    // True only when both errorCode and errorDescription are non-empty.
    return response != null && !TextUtils.isEmpty(response.errorCode) && !TextUtils.isEmpty(response.errorDescription);
  }

  /**
   * Row 0 is the prompt and is coloured blue in the dropdown; the address rows are almost black.
   */
  public static ArrayAdapter<CharSequence> createAddressSpinnerAdapter(Context context,
      PostcodeCheckResponse.AddressSuggestion[] addresses) {

    CharSequence[] adapter = getAddress(context, addresses);
    ArrayAdapter<CharSequence> arrayAdapter =
        new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, adapter) {

          @NonNull
          @Override
          public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View view = super.getDropDownView(position, convertView, parent);
            TextView txt = (TextView) view;

            if (position == 0) {
              txt.setTextColor(ContextCompat.getColor(getContext(), R.color.asda_blue));
            } else {
              txt.setTextColor(ContextCompat.getColor(getContext(), R.color.almost_black));
            }

            return view;

          }
        };

    arrayAdapter.setDropDownViewResource(R.layout.register_spinner_item);
    return arrayAdapter;
  }

  private static CharSequence[] getAddress(Context context, PostcodeCheckResponse.AddressSuggestion[] addresses) {
    int size = addresses == null ? 0 : addresses.length;
    // One extra slot for the prompt. Suggestions with a null address are skipped, and the array is
    // trimmed to the filled entries.
    CharSequence[] adapter = new CharSequence[size + 1];


    int idx = 0;
    // The prompt is always at index 0, so the result has at least one entry even for null input.
    adapter[idx++] = context.getString(R.string.enter_an_address);
    if (addresses != null && addresses.length > 0) {
      for (PostcodeCheckResponse.AddressSuggestion addr : addresses) {
        if (addr.address != null) {

          // Town and county are appended only when non-empty: "1 Main Road" with town "Leeds" and
          // an empty county gives "1 Main Road, Leeds".
          StringBuilder sb = new StringBuilder(addr.address);

          if (!TextUtils.isEmpty(addr.town)) {
            sb.append(", ").append(addr.town);
          }

          if (!TextUtils.isEmpty(addr.county)) {
            sb.append(", ").append(addr.county);
          }

          adapter[idx] = sb;

          idx += 1;
        }
      }
    }
    // Three suggestions with one null address fill a four-slot array up to idx 3, so three entries
    // are returned.
    return Arrays.copyOf(adapter, idx);
  }

}
