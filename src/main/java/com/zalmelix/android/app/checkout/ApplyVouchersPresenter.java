/*
 * Runs the checkout eVoucher screen. It shows the shopper's available vouchers with apply and
 * remove buttons, a fixed guide to the gold, silver and bronze voucher types, and a field for
 * adding a new voucher code. Applying or removing a voucher sends that one voucher to
 * applyVouchers. On success the applied list is rebuilt from the returned checkout response, and
 * then the rows and the continue button are refreshed. Adding a code calls addVoucher, replaces
 * the available list with the response, rebuilds the header and applies the first voucher that was
 * not listed before. Continue, the skip text, or back (once setHandleBackAsContinue was called)
 * passes the applied vouchers, available vouchers and last checkout response to the Listener. The
 * view is built once, in onCreateView, and every method that touches mView or mContinueButton
 * needs that to have run first.
 */
package com.zalmelix.android.app.checkout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.checkout.view.AddVoucherController;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView;
import com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType;
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ApplyVouchersPresenter extends AsdaPresenter {
    private static final String TAG = "ApplyVouchersPresenter";
    /**
     * Gets the screen's final state on finish. lastCheckoutResponse is null if no applyVouchers
     * call has succeeded while this presenter was alive.
     */
    public interface Listener {
        void onFinished(List<VouchersResponse.Voucher> appliedVouchers, VouchersResponse.Voucher[] vouchers, CheckoutResponse lastCheckoutResponse);
    }

    /**
     * Dialog ids passed to showDialog and dismissDialog and resolved in onCreateDialog. Ids 1 and
     * 2 are progress spinners shown during a call; ids 3 and 4 are OK-only alerts shown when the
     * response reports an invalid voucher code.
     */
    private static final int DIALOG_APPLYING_VOUCHER = 1;
    private static final int DIALOG_REMOVING_VOUCHER = 2;
    private static final int DIALOG_FAILED_TO_APPLY = 3;
    private static final int DIALOG_FAILED_TO_REMOVE = 4;
    private final Context mContext;
    private View mView;
    /**
     * Not final because a successful addVoucher replaces the whole array. It is never null: a null
     * argument or a null response list becomes an empty array.
     */
    private @NonNull
    VouchersResponse.Voucher[] mAvailableVouchers;
    /**
     * When the caller passes a list, that same list object is kept, so clearing and refilling it
     * here also changes the caller's list.
     */
    private @NonNull final List<VouchersResponse.Voucher> mAppliedVouchers;
    private Listener mListener;
    private Button mContinueButton;
    private AddVoucherController mAddVoucherController;
    /**
     * When set, interceptBack finishes with the current results instead of doing the default back
     * handling.
     */
    private boolean mHandleBackAsContinue;
    /**
     * The response from the last successful applyVouchers call, even one that reported an invalid
     * code.
     */
    private CheckoutResponse mLastCheckoutResponse;

    public ApplyVouchersPresenter(Context context,
                                  @Nullable List<VouchersResponse.Voucher> appliedVouchers,
                                  @Nullable VouchersResponse.Voucher[] vouchers) {
        mContext = context;
        mAppliedVouchers = appliedVouchers != null ? appliedVouchers : new ArrayList<>();
        mAvailableVouchers = vouchers != null ? vouchers : new VouchersResponse.Voucher[0];
        setTitleText(mContext.getString(R.string.apply_vouchers_title));

    }

    public void setHandleBackAsContinue() {
        mHandleBackAsContinue = true;
    }

    /**
     * Rebuilds mAppliedVouchers from the server's eVouchers, adding the first available voucher
     * that matches each returned entry. An entry matches when its promoStatus equals the voucher's
     * promoStatus, or when its voucherCode matches and its promoStatus equals the voucher's
     * promoId (&& binds tighter than ||). Example: entry code "A", promoStatus "P1" matches an
     * available voucher with code "A" and promoId "P1". Entries that match nothing are dropped,
     * and the list ends empty when eVouchers is null.
     */
    private void updateAppliedVouchersList(CheckoutResponse checkoutResponse) {
        mAppliedVouchers.clear();
        if(checkoutResponse.eVouchers != null)
            for(CheckoutResponse.Evoucher v : checkoutResponse.eVouchers) {
                for(VouchersResponse.Voucher av : mAvailableVouchers) {
                    if(TextUtils.equals(v.promoStatus, av.promoStatus) ||
                            TextUtils.equals(v.voucherCode, av.voucherCode) && TextUtils.equals(v.promoStatus, av.promoId)) {
                        mAppliedVouchers.add(av);
                        break;
                    }
                }
            }
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    protected void onCreateView(ViewGroup parent) {
        // Inflates only once, so showing the presenter again keeps the existing rows, listeners
        // and state.
        if(mView == null) {
            mView = ViewUtil.inflate(mContext, R.layout.apply_vouchers, parent, false);
            mContinueButton = ViewUtil.findViewById(mView, R.id.continue_button);
            mContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The add-new module sends the entered code to addVoucher.
            mAddVoucherController = new AddVoucherController(
                    mView.findViewById(R.id.add_new_module), this::addVoucher);

            initVoucherGuide();
            // Must run after mContinueButton is assigned, because it writes the button's text.
            updateContinueButton();
            initHeader(mAvailableVouchers);
        }
    }

    /**
     * Clears and refills the header container. With at least one voucher it shows the apply header
     * and one row per voucher. With none it shows the add-vouchers header and leaves
     * vouchers_container untouched. It logs a page view on every call, including after each
     * successful add.
     */
    private void initHeader(VouchersResponse.Voucher[] vouchers) {
        ViewGroup vg = ViewUtil.findViewById(mView, R.id.header_container);
        vg.removeAllViews();
        if(vouchers.length > 0) {
            LayoutInflater.from(mContext).inflate(
                    R.layout.apply_vouchers_header, vg, true);

            initApplyHeader();
            populateVouchers(vouchers);
        } else {
            LayoutInflater.from(mContext).inflate(
                    R.layout.add_vouchers_header, vg, true);
        }
        Tracker.get().trackPageView(new PageViewEvent("Checkout : Your eVouchers", "Checkout", "Checkout"));
    }

    private void initApplyHeader() {
        // Only the appended "skip this step." part is coloured. The click listener covers the
        // whole title, and tapping it finishes exactly like the continue button.
        SpannableStringBuilder sp = new SpannableStringBuilder("Choose eVouchers to apply to your order.\nOr, ");
        int start = sp.length();
        sp.append("skip this step.");
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.asda_dark_green)), start, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextView tv = ViewUtil.findViewById(mView, R.id.title);
        tv.setText(sp);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initVoucherGuide() {
        // The guide rows are display-only: no apply button, greyed text, and a bare currency
        // symbol in place of an amount.
        populateVoucherItem(mView.findViewById(R.id.voucher_guide_gold),
                mContext.getString(R.string.gold_voucher),
                mContext.getString(R.string.gold_voucher_info), EVoucherType.Gold, false, true, "£");
        populateVoucherItem(mView.findViewById(R.id.voucher_guide_silver),
                mContext.getString(R.string.silver_voucher),
                mContext.getString(R.string.silver_voucher_info), EVoucherType.Silver, false, true, "£");
        populateVoucherItem(mView.findViewById(R.id.voucher_guide_bronze),
                mContext.getString(R.string.bronze_voucher),
                mContext.getString(R.string.bronze_voucher_info), EVoucherType.Bronze, false, true, "£");
    }

    /**
     * Fills one voucher row. The remove button always starts INVISIBLE here; createVoucherItem
     * then sets the real visibility for list rows. The greyout flag only sets grey colours and
     * never resets them.
     */
    private void populateVoucherItem(View item, String desc, String subDesc, EVoucherType type,
                                     boolean useApplyButton, boolean greyout, String voucherDiscount) {
        TextView voucher_info = ViewUtil.findViewById(item, R.id.voucher_info);
        voucher_info.setText(desc);
        TextView voucher_expires = ViewUtil.findViewById(item, R.id.voucher_expires);
        voucher_expires.setText(subDesc);
        AsdaEVoucherView v = ViewUtil.findViewById(item, R.id.voucher_view);
        v.setVoucherInfo(new EVoucherTypeModel(type, voucherDiscount));
        if(!useApplyButton)
            item.findViewById(R.id.apply_button).setVisibility(View.GONE);
        item.findViewById(R.id.remove_button).setVisibility(View.INVISIBLE);

        if(greyout) {
            voucher_info.setTextColor(ContextCompat.getColor(mContext, R.color.text_grey));
            voucher_expires.setTextColor(ContextCompat.getColor(mContext, R.color.text_light_grey));
        }
    }

    private void populateVouchers(VouchersResponse.Voucher[] vouchers) {
        ViewGroup vg = ViewUtil.findViewById(mView, R.id.vouchers_container);
        vg.removeAllViews();

        for(final VouchersResponse.Voucher v : vouchers) {
            vg.addView(createVoucherItem(v));
        }
    }

    /**
     * Updates the buttons of the existing rows in place, reading each row's voucher from the tag
     * set in createVoucherItem; no rows are added or removed. An applied row hides Apply with
     * INVISIBLE, which keeps its space, and shows Remove. Any other row shows Apply and collapses
     * Remove with GONE.
     */
    private void updateVouchers() {
        ViewGroup vg = ViewUtil.findViewById(mView, R.id.vouchers_container);
        for(int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if(isVoucherApplied((VouchersResponse.Voucher) child.getTag())) {
                child.findViewById(R.id.apply_button).setVisibility(View.INVISIBLE);
                child.findViewById(R.id.remove_button).setVisibility(View.VISIBLE);
            }
            else {
                child.findViewById(R.id.apply_button).setVisibility(View.VISIBLE);
                child.findViewById(R.id.remove_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A linear scan using Voucher.equals. mAppliedVouchers can hold the same voucher more than
     * once when several response entries match it.
     */
    private boolean isVoucherApplied(VouchersResponse.Voucher v) {
        for(VouchersResponse.Voucher av : mAppliedVouchers) {
            if(av.equals(v))
                return true;
        }
        return false;
    }

    /**
     * Builds a list row whose voucher type comes from the cxo ViewUtil helper. Its buttons start
     * in the state the voucher currently has.
     */
    private View createVoucherItem(final VouchersResponse.Voucher v) {
        View ret = ViewUtil.inflate(mContext, R.layout.voucher_item);
        populateVoucherItem(ret, v.voucherName,
                mContext.getString(R.string.voucher_expires_title) + " " + v.expires,
                com.zalmelix.android.cxo.view.ViewUtil.Companion.getVoucherTypeForVoucher(v), true, false, v.voucherDiscount);
        View applyButton = ViewUtil.findViewById(ret, R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyOrRemoveVoucher(v, true);
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("eVoucherApplyTap").putString("engagementReport", "voucher apply"));
            }
        });

        View removeButton = ViewUtil.findViewById(ret, R.id.remove_button);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyOrRemoveVoucher(v, false);

                Tracker.get().trackEvent(new AsdaAnalyticsEvent("eVoucherRemoveTap").putString("engagementReport", "voucher removed"));
            }
        });

        if(isVoucherApplied(v)) {
            applyButton.setVisibility(View.INVISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        }
        else {
            applyButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

        // updateVouchers reads this tag to find out which voucher the row shows.
        ret.setTag(v);
        ret.setBackgroundResource(R.drawable.shelf_list_bg_selector);
        return ret;
    }

    /**
     * Sends a single change as parallel one-element arrays of code, promoStatus and apply flag,
     * together with the basket id and CSRF token. The dialog id is captured so both callbacks
     * dismiss the same spinner they follow.
     */
    private void applyOrRemoveVoucher(VouchersResponse.Voucher voucher, final boolean apply) {
        final int dialog;
        if(apply)
            dialog = DIALOG_APPLYING_VOUCHER;
        else
            dialog = DIALOG_REMOVING_VOUCHER;
        showDialog(dialog);
        AsdaServiceFactory.get().applyVouchers(CartManager.get(mContext).getBasketId(),
                new String[] { voucher.voucherCode },
                new String[] { voucher.promoStatus },
                new boolean[] { apply },
                Authentication.getInstance().getCsrfToken(),
                new NetworkCallback<CheckoutResponse>() {
                    @Override
                    public void onFailure(Integer errorCode, CheckoutResponse checkoutResponse) {
                        Log.e(TAG, apply ? "failed to apply voucher" : "failed to remove voucher");
                        dismissDialog(dialog);
                        // On failure the applied list, the rows and the continue button stay as
                        // they were.
                        AsdaDialogHelper.displayErrorDialog(checkoutResponse, errorCode, mContext, "Checkout : Your eVouchers");
                    }

                    @Override
                    public void onSuccess(CheckoutResponse checkoutResponse) {
                        // Stored before the invalid-code check, so finish reports this response
                        // even when the change was rejected.
                        mLastCheckoutResponse = checkoutResponse;
                        dismissDialog(dialog);
                        // The applied list is rebuilt even when an invalid code is reported, but
                        // the rows and the continue button are only refreshed when no invalid code
                        // came back.
                        updateAppliedVouchersList(checkoutResponse);


                        if(checkoutResponse.invalidVoucherCode != null && checkoutResponse.invalidVoucherCode.length > 0)
                            showDialog(apply ? DIALOG_FAILED_TO_APPLY : DIALOG_FAILED_TO_REMOVE);
                        else {
                            updateVouchers();
                            updateContinueButton();
                        }
                    }
                });
    }

    /**
     * Counts distinct applied vouchers through a HashSet, so duplicates count once. Example: two
     * distinct vouchers give "Continue", a space, then the plural string for 2, drawn white at 80%
     * size. With zero applied, the label is the plain continue text.
     */
    private void updateContinueButton() {
        SpannableStringBuilder sp = new SpannableStringBuilder(mContext.getString(R.string.continue_button));
        HashSet<VouchersResponse.Voucher> applied = new HashSet<>(mAppliedVouchers.size());
        applied.addAll(mAppliedVouchers);
        int num = applied.size();
        if(num > 0) {
            int start = sp.length();
            sp.append(' ');
            sp.append(mContext.getResources().getQuantityString(R.plurals.n_vouchers_applied, num, num));
            sp.setSpan(new ForegroundColorSpan(Color.WHITE), start, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new RelativeSizeSpan(0.8f), start, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        mContinueButton.setText(sp);
    }

    private void finish() {
        mListener.onFinished(mAppliedVouchers, mAvailableVouchers, mLastCheckoutResponse);
    }

    /**
     * Continue is disabled while the request is in flight. Both callbacks enable it again, but
     * only if the presenter has not been popped.
     */
    private void addVoucher(String voucher) {
        mAddVoucherController.setLoading(true);
        mContinueButton.setEnabled(false);

        // The cast is needed to reach getUsername.
        AsdaServiceFactory.get().addVoucher(((Authentication) Authentication.getInstance()).getUsername(), voucher,
                Authentication.getInstance().getCsrfToken(), new NetworkCallback<VouchersResponse>() {
            @Override
            public void onFailure(Integer errorCode, VouchersResponse vouchersResponse) {
                // Once popped, the callback returns without touching any view.
                if(isPopped()) {
                    return;
                }
                mAddVoucherController.setLoading(false);
                String msg;
                if(vouchersResponse != null) {
                    // The server's first error message is preferred; the generic string is used
                    // only when the whole response is null.
                    msg = vouchersResponse.getFirstErrorMessage();
                } else {
                    msg = mContext.getString(R.string.vouchers_add_error);
                }
                mAddVoucherController.showError(msg);
                mContinueButton.setEnabled(true);

                Tracker.get().trackPageView(new PageViewEvent("Checkout : Add vouchers : Error : Overlay", "Checkout", "Checkout")
                        .putString("errorExperienced", msg));
            }

            @Override
            public void onSuccess(VouchersResponse vouchersResponse) {
                // Tracked before the isPopped check, so the event is recorded even after the
                // screen is gone.
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("eVoucherAddTap").putString("engagementReport", "voucher add"));

                if(isPopped())
                    return;

                // A snapshot of the vouchers before the add, used to find the new one.
                HashSet<VouchersResponse.Voucher> oldVouchers = new HashSet<>();
                Collections.addAll(oldVouchers, mAvailableVouchers);

                mAvailableVouchers = vouchersResponse.eVouchers != null ? vouchersResponse.eVouchers : new VouchersResponse.Voucher[0];
                initHeader(mAvailableVouchers);
                mAddVoucherController.reset();
                mContinueButton.setEnabled(true);

                // Apply the first voucher that was not available before
                VouchersResponse.Voucher voucher = null;
                // Example: old [A, B] and new [A, C, B] means C is applied. When nothing is new,
                // nothing is applied.
                for(VouchersResponse.Voucher v : mAvailableVouchers) {
                    if(!oldVouchers.contains(v)) {
                        voucher = v;
                        break;
                    }
                }

                if(voucher != null)
                    applyOrRemoveVoucher(voucher, true);
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onBeforePush() {
        // Gives focus to the add-voucher field before the screen is pushed.
        mView.findViewById(R.id.add_new_module).requestFocus();
    }

    /**
     * Progress dialogs cannot be cancelled, so the user waits for the callback to dismiss them.
     * The failure alerts close with OK or back. Any other id goes to the superclass.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog ret;
        switch (id) {
            case DIALOG_APPLYING_VOUCHER:
                ret = CustomProgressDialog.create(mView.getContext());
                ret.setCancelable(false);
                ((ProgressDialog)ret).setMessage(mContext.getString(R.string.applying_voucher));
                ((ProgressDialog)ret).setIndeterminate(true);
                break;
            case DIALOG_REMOVING_VOUCHER:
                ret = CustomProgressDialog.create(mView.getContext());
                ret.setCancelable(false);
                ((ProgressDialog)ret).setMessage(mContext.getString(R.string.removing_voucher));
                ((ProgressDialog)ret).setIndeterminate(true);
                break;
            case DIALOG_FAILED_TO_APPLY:
                ret = new AlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.failed_to_apply_voucher))
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable(true)
                        .create();
                break;
            case DIALOG_FAILED_TO_REMOVE:
                ret = new AlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.failed_to_remove_voucher))
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable(true)
                        .create();
                break;
            default:
                ret = super.onCreateDialog(id);
                break;
        }

        return ret;
    }

    /**
     * When the flag is set, back is consumed and reports the results just as continue does.
     */
    @Override
    public boolean interceptBack() {
        if(mHandleBackAsContinue) {
            finish();
            return true;
        } else {
            return super.interceptBack();
        }
    }
}
