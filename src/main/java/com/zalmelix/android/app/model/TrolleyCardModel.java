/*
 * Holds the data-binding state of the trolley card and fills it from the cart held by CartManager.
 * onAttach must run first, because update, setModuleContent and the click handlers all use the
 * context and fragment switcher it stores. setModuleContent picks one card mode in a fixed order:
 * amending, expired slot, no delivery start time, then booked. It writes the text for that mode,
 * shows the message container and clears the loading flag, and notifyChange then refreshes every
 * @Bindable getter at once. The public observable fields notify their bindings on their own
 * whenever they are set.
 */
package com.zalmelix.android.app.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.slots.deliverypass.model.ShowDPCardValidatorModel;
import com.zalmelix.android.slots.deliverypass.validator.ShowDPOfferValidator;
import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.utils.SubscriptionUtil;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.view.ViewUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrolleyCardModel extends BaseObservable {
    /**
     * These are the arguments for setMessageVisibility.
     */
    static final int CONTAINER_HIDDEN = 0;
    static final int CONTAINER_MESSAGE = 1;

    /**
     * setModuleContent stores one of these values in mCardMode, so only one mode is current at a
     * time.
     */
    public static final int MODE_SLOT_BOOKED = 0;
    public static final int MODE_AMENDING = 1;
    public static final int MODE_NO_SLOT_NO_DP = 2;
    public static final int MODE_SLOT_EXPIRED = 3;
    public static final int MODE_NO_SLOT_DP_OFFER = 4;
    public static final int MODE_NO_SLOT_DP_ACTIVE = 5;

    private String mSlotTitle;
    private String mSlotSubTitle;
    private String mSlotClickMessage;
    private Drawable mSlotDrawable;
    private String mMessage;
    private String mButtonText;
    /**
     * Starts true, so the card reports loading until the first setModuleContent run reaches
     * updateLoadingState. Nothing here sets it back to true.
     */
    private boolean mIsLoading = true;

    private int mMessageVisibility = View.GONE;

    /**
     * The observable fields notify bindings on each set, separately from the notifyChange that
     * covers the plain fields. The mode stays at the plain no-slot value until a cart is read.
     */
    public final ObservableInt mCardMode = new ObservableInt(MODE_NO_SLOT_NO_DP);
    public final ObservableBoolean mIsAmending = new ObservableBoolean(false);
    public final ObservableBoolean mIsSlotBlockedByAmends = new ObservableBoolean(false);


    private final ShowDPOfferValidator showDPOfferValidator = new ShowDPOfferValidator();

    /**
     * The input patterns match the cart's strings and the output patterns give the shorter card
     * text. Locale.UK keeps weekday, month and AM/PM words in English whatever the device locale.
     */
    private final DateFormat mInputDateFormatter = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.UK);
    private final DateFormat mDateFormatter = new SimpleDateFormat("EEE, d MMM", Locale.UK);
    private final DateFormat mInputTimeFormatter = new SimpleDateFormat("hha", Locale.UK);
    private final DateFormat mTimeFormatter = new SimpleDateFormat("h:mma", Locale.UK);

    /**
     * Null until onAttach, and still null if the activity returns no switcher; onClickCheckout
     * checks it before use.
     */
    @Nullable
    private AsdaFragmentSwitcher mFragmentSwitcher;
    private Context mContext;

    /**
     * The layout reads it and onAttach attaches it to the activity. setModuleContent calls its
     * load only when it chooses the delivery pass offer mode.
     */
    public final DPOfferCardViewHandler mDPOfferCardViewHandler = new DPOfferCardViewHandler();

    /**
     * Must be called before update or any click handler. The stored Context is later cast back to
     * AsdaActivity when slot booking is launched.
     */
    public void onAttach(AsdaActivity activity) {
        mContext = activity;
        mFragmentSwitcher = activity.getFragmentSwitcher();
        mDPOfferCardViewHandler.attach(activity);
    }

    @Bindable
    public String getSlotTitle() {
        return mSlotTitle;
    }

    @Bindable
    public String getSlotSubTitle() {
        return mSlotSubTitle;
    }

    @Bindable
    public String getSlotClickMessage() {
        return mSlotClickMessage;
    }

    @Bindable
    public String getMessage() {
        return mMessage;
    }

    @Bindable
    public String getButtonText() {
        return mButtonText;
    }

    @Bindable
    public int getMessageVisibility() {
        return mMessageVisibility;
    }

    @Bindable
    public boolean getIsLoading() {
        return mIsLoading;
    }

    @Bindable
    public Drawable getSlotDrawable() {
        return mSlotDrawable;
    }

    /**
     * Binding to get the preference value on if the module can show seamless based elements or not.
     */
    @Bindable
    public boolean getSeamlessEnabled() {
        // Read from the Authentication singleton on every call, not cached, so a change shows at
        // the next notifyChange.
        return ((Authentication) Authentication.getInstance()).seamlessAmendsEnabled();
    }

    /**
     * Static so data binding can call it for the layout attribute. It does nothing when the view's
     * params are not RelativeLayout params.
     */
    @BindingAdapter("android:layout_alignParentRight")
    public static void setAlignParentRight(View view, boolean alignParentRight) {
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (alignParentRight) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                // Passing 0 as the subject sets the rule to false, which removes the alignment.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            // Setting the params again makes the view request a new layout, so the changed rule
            // takes effect.
            view.setLayoutParams(params);
        }
    }

    /**
     * Works like setAlignParentRight, but for the vertical-centring rule.
     */
    @BindingAdapter("android:layout_centerVertical")
    public static void setCenterVertical(View view, boolean centerVertical) {
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (centerVertical) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
            view.setLayoutParams(params);
        }
    }


    /**
     * Opens BookSlotActivity with tab 2 and the switch_to_cnc_tab flag. onClickBookDelivery
     * differs only in passing tab 1 and no flag, and all three booking launchers use request code
     * 13.
     */
    public void onClickBookCC(View view) {
        Intent intent = new Intent(mContext, BookSlotActivity.class);
        intent.putExtra("tab", 2);
        intent.putExtra("switch_to_cnc_tab", true);
        ViewUtils.startActivityForResult((AsdaActivity) mContext, intent, 13, view);
    }

    public void onClickBookDelivery(View view) {
        Intent intent = new Intent(mContext, BookSlotActivity.class);
        intent.putExtra("tab", 1);
        ViewUtils.startActivityForResult((AsdaActivity) mContext, intent, 13, view);
    }

    public void onClickChangeSlot(View view) {
        /**
         * If slot changes are blocked while amending, the book slot activity is not launched
         */
        if (!FeatureSettings.INSTANCE.isSlotBlockedByAmends(mContext) || !CartManager.get(mContext).isAmending()) {
            Intent intent = new Intent(mContext, BookSlotActivity.class);
            ViewUtils.startActivityForResult((AsdaActivity) mContext, intent, 13, view);
        }
    }

    /**
     * The analytics event fires only when seamless amends are on. The switch to the "cart"
     * fragment with checkout set to true happens either way, unless no switcher was attached.
     */
    public void onClickCheckout(View view) {
        if (getSeamlessEnabled()) {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap").putString("buttonName", "Checkout Amends").putString("location", "home page"));
        }

        final Bundle extras = new Bundle();
        extras.putBoolean("checkout", true);
        if (mFragmentSwitcher != null) {
            mFragmentSwitcher.switchToFragment("cart", extras);
        }
    }

    /**
     * Does nothing while CartManager has no cart, so the card keeps reporting loading until a cart
     * exists.
     */
    public void update() {
        CartManager cartManager = CartManager.get(mContext);
        Cart cart = cartManager.getCart();
        if (cart != null) {
            setModuleContent(cartManager, cart);
        }
    }

    /**
     * Branch order decides the mode: an amending cart wins even if its slot has expired, and the
     * expiry flag wins over a missing start time. The expired and no-slot branches leave the
     * title, subtitle, button text and message from any earlier call unchanged.
     */
    public void setModuleContent(CartManager cartManager, @NonNull Cart cart) {
        mIsAmending.set(cartManager.isAmending());
        mIsSlotBlockedByAmends.set(FeatureSettings.INSTANCE.isSlotBlockedByAmends(mContext));

        if (cartManager.isAmending()) {
            mSlotTitle = mContext.getString(R.string.home_card_amending_order);
            fillBookedSlotSubtitle(cart.slotDate, cart.deliveryStartTime, cart.deliveryEndTime);

            if (getSeamlessEnabled()) {
                mButtonText = mContext.getString(R.string.button_check_out_amends);
            } else {
                mButtonText = mContext.getString(R.string.button_check_out);
            }

            mMessage = mContext.getString(R.string.message_checkout_by, cart.bookedUntilTime);
            mCardMode.set(MODE_AMENDING);

        } else if ("true".equals(cart.slotExpiredFlag)) {
            mCardMode.set(MODE_SLOT_EXPIRED);
        } else if (TextUtils.isEmpty(cart.deliveryStartTime)) {
            mCardMode.set(MODE_NO_SLOT_NO_DP);

            ShowDPCardValidatorModel showDPCardValidatorModel = new ShowDPCardValidatorModel((Authentication) Authentication.getInstance(), cartManager.getActiveDeliveryPass());
            if (showDPOfferValidator.validate(showDPCardValidatorModel)) {
                mCardMode.set(MODE_NO_SLOT_DP_OFFER);
                mDPOfferCardViewHandler.load();
            } else if (((Authentication) Authentication.getInstance()).getActiveDeliveryPass() != null) {
                mCardMode.set(MODE_NO_SLOT_DP_ACTIVE);
            }
        } else {
            mCardMode.set(MODE_SLOT_BOOKED);
            mSlotTitle = mContext.getString(R.string.home_card_slot_booked);
            fillBookedSlotSubtitle(cart.slotDate, cart.deliveryStartTime, cart.deliveryEndTime);
            mButtonText = mContext.getString(R.string.button_check_out);

            /**
             * Show "Slot reserved until" label when recurring slot
             */
            if (cartManager.getCart() != null && cartManager.getCart().isRecurringSlot &&
                    !TextUtils.isEmpty(cartManager.getCart().slotDate)) {
                String result = SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate(cartManager.getCart().slotDate,
                        "EEEE, dd MMM yyyy",
                        "h:mmaa, EEE dd MMM",
                        "Europe/London",
                        "Europe/London");

                mMessage = mContext.getString(R.string.slot_reserved_until, result);
            } else {
                mMessage = mContext.getString(R.string.message_checkout_by, cart.bookedUntilTime);

            }
        }

        // Every branch, including expired and no-slot, makes the message container visible and
        // ends loading.
        setMessageVisibility(CONTAINER_MESSAGE);
        updateLoadingState();
    }

    void updateLoadingState() {
        // notifyChange with no argument tells bindings that every property changed, so the plain
        // fields set earlier are re-read together.
        mIsLoading = false;
        notifyChange();

    }

    /**
     * Builds the subtitle from the date and the time range. For example, a start of "10AM" and an
     * end of "12PM" parse with hha and format with h:mma as "10:00AM - 12:00PM". If the date fails
     * to parse, date stays null and is still passed to the string resource. If a time fails, the
     * raw start and end are joined with " - ", or the raw start is used alone when there is no
     * end.
     */
    public void fillBookedSlotSubtitle(String slotDate, String deliveryStartTime, String deliveryEndTime) {
        String date = null;
        String times = deliveryStartTime;
        try {
            Date d = mInputDateFormatter.parse(slotDate);
            date = mDateFormatter.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date st = mInputTimeFormatter.parse(deliveryStartTime);
            String startTime = mTimeFormatter.format(st);

            if (!TextUtils.isEmpty(deliveryEndTime)) {
                Date et = mInputTimeFormatter.parse(deliveryEndTime);
                times = startTime + " - " + mTimeFormatter.format(et);
            } else {
                times = startTime;
            }
        } catch (ParseException e) {
            // Fall back to the raw times when they can't be parsed
            if (!TextUtils.isEmpty(deliveryEndTime)) {
                times = deliveryStartTime + " - " + deliveryEndTime;
            }
        }

        mSlotSubTitle = mContext.getString(R.string.home_card_slot_date, date, times);
        // The click message follows the same seamless-amends setting that getSeamlessEnabled
        // reads.
        if (((Authentication) Authentication.getInstance()).seamlessAmendsEnabled()) {
            mSlotClickMessage = mContext.getString(R.string.click_message_change_slot);
        } else {
            mSlotClickMessage = mContext.getString(R.string.click_message_change);
        }
        // Booked and amending cards show no slot drawable, so this clears any earlier one.
        mSlotDrawable = null;
    }

    @VisibleForTesting
    void setMessageVisibility(int mode) {
        // Any value other than the two container constants leaves the current visibility as it is.
        if (mode == CONTAINER_HIDDEN) {
            mMessageVisibility = View.GONE;
        } else if (mode == CONTAINER_MESSAGE) {
            mMessageVisibility = View.VISIBLE;
        }
    }
}
