/*
 * Shows the signed-in user's e-vouchers in a list and lets them add a new voucher code.
 * onCreateView inflates the layout, builds the RecyclerView and its adapter in setupView, then
 * fillContent fetches the vouchers and hands them to the adapter. The adapter calls back into
 * onAddVoucher with the code field and its label. Each add either shows a local error, opens the
 * colleague discount registration page, or posts the code and reloads the list from the reply.
 * Every error shown on the label is cleared after a delay through one shared Handler.
 */
package com.zalmelix.android.app.account.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.checkout.view.AddVoucherController;
import com.zalmelix.android.app.view.DividerItemDecoration;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.fragments.LoadingFragment;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.view.ViewUtil;

/**
 * The adapter is given this fragment as its AddVoucherListener, so taps in its add-voucher row
 * arrive at onAddVoucher.
 */
public class VouchersFragment extends LoadingFragment implements VouchersAdapter.AddVoucherListener {

    public static final String TAG = "VouchersFragment";

    private static final String SCREEN_NAME = "Vouchers Fragment";
    /**
     * Delay in milliseconds before an error on the code label is cleared: 5000 ms is 5 seconds.
     */
    private static final int ERROR_MSG_TIMEOUT = 5000;
    private VouchersAdapter mVouchersAdapter;

    /**
     * Shared by every error path; each post is preceded by removeCallbacksAndMessages(null), so
     * only the latest clear is pending. For example, two errors 3 s apart leave the label cleared
     * 5 s after the second, not 2 s after it.
     */
    private final Handler mErrorHandler = new Handler();

    public static VouchersFragment newInstance() {
        return new VouchersFragment();
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_vouchers, container, false);
        // setupView must run first, because fillContent uses the loading view and its callback
        // writes to mVouchersAdapter, both of which setupView sets.
        setupView(view);
        fillContent();
        return view;
    }

    private void setupView(View view) {

        FragmentActivity context = getActivity();
        // The loading view id comes from the home module's R class, not this app's R.
        setMLoadingView(view.findViewById(com.zalmelix.android.home.R.id.loading_view));

        RecyclerView recyclerView = view.findViewById(R.id.vouchers_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Rows tagged R.id.header with Boolean.TRUE get zero offsets, so no divider space is drawn
        // around them; all other rows keep the default divider offsets.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (Boolean.TRUE.equals(view.getTag(R.id.header))) {
                    outRect.setEmpty();
                }
                else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        setMContentView(recyclerView);

        // The adapter starts with no voucher data; the list stays empty until a fetch or an add
        // succeeds.
        mVouchersAdapter = new VouchersAdapter(context, null, this, SCREEN_NAME);
        recyclerView.setAdapter(mVouchersAdapter);
    }


    /**
     * Both outcomes hide the loading view, but only success replaces the list with
     * response.eVouchers; a failure leaves the list as it was and shows no message.
     */
    private void fillContent() {
        NetworkCallback<VouchersResponse> callback = new NetworkCallback<VouchersResponse>() {
            @Override
            public void onFailure(Integer error, VouchersResponse response) {
                setLoadingView(false);
            }

            @Override
            public void onSuccess(VouchersResponse response) {
                setLoadingView(false);
                mVouchersAdapter.setVouchersResponse(response.eVouchers);
            }
        };

        setLoadingView(true);
        AsdaServiceFactory.get()
                .getVouchers(Authentication.getInstance().getUsername(), callback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item is handled, by popping this fragment; returning false for
        // anything else leaves it to other handlers.
        if (id == android.R.id.home) {
            pop();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // getView() is null when no view has been created, so the keyboard is hidden only when the
        // view exists.
        if (getView() != null) {
            ViewUtil.hideKeyboard(getView());
        }
        return super.onBackPressed();
    }

    @Override
    protected @Nullable
    String getActionBarTitle() {
        return getString(R.string.account_setting_evouchers);
    }

    @Override
    public @Nullable
    String getInternalTag() {
        return TAG;
    }

    @Override
    public void onAddVoucher(final EditText code, final FloatLabel promotionCodeText) {
        // The code is trimmed first, so an entry of only spaces counts as empty and takes the
        // error branch.
        String text = code.getText().toString().trim();
        Context context = getActivity();

        if (TextUtils.isEmpty(text)) {
            promotionCodeText.setError(R.string.vouchers_empty_code_error);
            promotionCodeText.announceForAccessibility(getString(R.string.vouchers_empty_code_error));
            // Cancels any pending clear before scheduling a new one, so an older timer cannot wipe
            // this error early.
            mErrorHandler.removeCallbacksAndMessages(null);
            mErrorHandler.postDelayed(promotionCodeText::clearError, ERROR_MSG_TIMEOUT);
        }
        else if (AddVoucherController.shouldOpenColleagueDiscountRegistrationPage(text)) {
            com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
                    AsdaServiceSettings.getColleagueDiscountRegistrationUrl(), context, SCREEN_NAME);
        }
        else {
            final ProgressDialog pd = CustomProgressDialog.create(context);
            // The dialog cannot be dismissed by the user; only the callbacks below close it.
            pd.setCancelable(false);
            pd.setMessage(getString(R.string.vouchers_adding_progress));
            pd.setIndeterminate(true);
            pd.show();

            NetworkCallback<VouchersResponse> callback = new NetworkCallback<VouchersResponse>() {
                @Override
                public void onFailure(Integer error, VouchersResponse response) {
                    // Any exception from dismiss is swallowed, so the error message is still shown
                    // afterwards.
                    try {
                        pd.dismiss();
                    } catch (Exception ignore) {  }

                    String message;

                    // The message is chosen in order: the server's first error message, turned
                    // into plain text by Html.fromHtml; then the connection error string for error
                    // code 90002; otherwise the generic error string.
                    if (response != null && !TextUtils.isEmpty(response.getFirstErrorMessage())) {
                        message = Html.fromHtml(response.getFirstErrorMessage()).toString();
                    } else if (error != null && error.equals(90002)) {
                        message = context.getString(R.string.error_connection);
                    } else {
                        message = context.getString(R.string.oops_error);
                    }

                    promotionCodeText.setError(message);
                    mErrorHandler.removeCallbacksAndMessages(null);
                    mErrorHandler.postDelayed(promotionCodeText::clearError, ERROR_MSG_TIMEOUT);
                }

                @Override
                public void onSuccess(VouchersResponse response) {
                    ViewUtil.hideKeyboard(promotionCodeText);
                    // On success the field is emptied, and the list is reloaded from the eVouchers
                    // in the add response, without a separate fetch.
                    code.setText("");
                    mVouchersAdapter.setVouchersResponse(response.eVouchers);
                    try {
                        pd.dismiss();
                    } catch (Exception ignore) { }


                    Toast.makeText(context, R.string.vouchers_added, Toast.LENGTH_SHORT).show();
                }
            };

            // The request carries the username, the trimmed code and the CSRF token from
            // Authentication.
            AsdaServiceFactory.get().addVoucher(
                    Authentication.getInstance().getUsername(),
                    text,
                    Authentication.getInstance().getCsrfToken(),
                    callback);
        }
    }
}
