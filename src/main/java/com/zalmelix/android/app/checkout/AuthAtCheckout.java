/*
 * Decides whether to show an informational overlay before checkout and, if so, shows it and
 * handles its buttons. The decision combines the payment type, two stored preference flags and two
 * flags from the checkout response. The overlay is built from a map of view ids to the three
 * listeners below. Each button tap is tracked, can dismiss the dialog and is passed on to the
 * caller's callback. Proceed also clears the stored preference for whichever overlay flag the
 * response carries. The constructor must run first, with setCheckoutResponse optional, before
 * showLettingYouKnowOverlay.
 */
package com.zalmelix.android.app.checkout;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.OverlayEvent;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class AuthAtCheckout {

	private static final String TAG = "TAG";
	private static final String EMPTY = "";

	private Dialog mShowLettingYouKnowOverlayDlg;
	private Context mContext;
	private CheckoutResponse mCheckoutResp;
	private String mParentPage;
	private LettingYouKnowOverlayCallback mLettingYouKnowOverlayCallback;

	/**
	 * Receives overlay taps. This class calls onDontShow only with false.
	 */
	public interface LettingYouKnowOverlayCallback{
		void onProceedClicked();
		void onBackToShopClicked();
		void onDontShow(boolean val);
	}

	public enum AnalyticsEventType{
		EVENT_LOAD,
		EVENT_BUTTON_CLICK_CLOSE,
		EVENT_BUTTON_CLICK_CHECKOUT,
		EVENT_BUTTON_CLICK_DONT_SHOW
	}

	private final View.OnClickListener mProceedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mLettingYouKnowOverlayCallback != null) {
				Tracker.get().trackEvent(getAnalyticsEvent(AnalyticsEventType.EVENT_BUTTON_CLICK_CHECKOUT));
				dismissLettingYouKnowOverlay();
				mLettingYouKnowOverlayCallback.onProceedClicked();
			}
			// This runs even when no callback is set, so a Proceed tap always clears the stored
			// flag. Each preference whose overlay flag is set in the response is cleared.
			if(mCheckoutResp != null){
				if(mCheckoutResp.displayBatchAuthOverlay){
					SharedPreferencesUtil.setAuthAtCheckoutShowBatchOverlay(mContext, false);
				}
				if(mCheckoutResp.displayFullAuthOverlay){
					SharedPreferencesUtil.setAuthAtCheckoutShowOverlay(mContext, false);
				}
			}
		}
	};

	/**
	 * Back to shop leaves the stored preferences unchanged, so the overlay can appear again on a
	 * later checkout.
	 */
	private final View.OnClickListener mBackToShopListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mLettingYouKnowOverlayCallback != null) {
				Tracker.get().trackEvent(getAnalyticsEvent(AnalyticsEventType.EVENT_BUTTON_CLICK_CLOSE));
				dismissLettingYouKnowOverlay();
				mLettingYouKnowOverlayCallback.onBackToShopClicked();
			}
		}
	};

	/**
	 * Does not dismiss the dialog. It reports false whatever the checkbox state.
	 */
	private final View.OnClickListener mDontShowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mLettingYouKnowOverlayCallback != null) {
				Tracker.get().trackEvent(getAnalyticsEvent(AnalyticsEventType.EVENT_BUTTON_CLICK_DONT_SHOW));
				mLettingYouKnowOverlayCallback.onDontShow(false);
			}
		}
	};

	/**
	 * View id to listener map, handed to the dialog helper. The constructor fills it with three
	 * entries.
	 */
	private Map<Integer, View.OnClickListener> mLettingYouKnowListenersInternal = new HashMap<>();

	/**
	 * The parameter shadows the field, so the assignment below needs this.
	 */
	public AuthAtCheckout(Context mContext, CheckoutResponse checkoutResponse, String parentPage) {
		mLettingYouKnowListenersInternal.put(R.id.btnProceed, mProceedListener);
		mLettingYouKnowListenersInternal.put(R.id.btnBackToShop, mBackToShopListener);
		mLettingYouKnowListenersInternal.put(R.id.chkIUnderstand, mDontShowListener);

		this.mContext = mContext;
		this.mCheckoutResp = checkoutResponse;
		this.mParentPage = parentPage;
	}

	public void setCheckoutResponse(CheckoutResponse checkoutResponse){
		mCheckoutResp = checkoutResponse;
	}

	/**
	 * Returns true only if the overlay should show and the helper actually built a dialog. A null
	 * dialog turns a true decision into false. The callback is stored only after a dialog exists,
	 * so every listener does nothing until a successful show.
	 */
	public boolean showLettingYouKnowOverlay(boolean hasAuthPayment, LettingYouKnowOverlayCallback callback){
		boolean result = shouldShowLettingYouKnowOverlay(hasAuthPayment);

		if(result){
			mShowLettingYouKnowOverlayDlg = AsdaDialogHelper.displayCustomDialog
					(R.layout.auth_at_checkout_just_letting_you_know,
							mLettingYouKnowListenersInternal,
							null, false, mContext);

			if(mShowLettingYouKnowOverlayDlg != null){
				TextView tvLettingYouKnowDescription = (TextView) mShowLettingYouKnowOverlayDlg.findViewById(R.id.tvLettingYouKnowDescription);
				tvLettingYouKnowDescription.setText(getDescriptionText());

				CheckBox chkIUnderstand = (CheckBox) mShowLettingYouKnowOverlayDlg.findViewById(R.id.chkIUnderstand);
				// Keeps the Proceed button's enabled state equal to the checkbox state on every
				// change.
				chkIUnderstand.setOnCheckedChangeListener((compoundButton, isChecked) -> {
					if (mShowLettingYouKnowOverlayDlg != null) {
						mShowLettingYouKnowOverlayDlg.findViewById(R.id.btnProceed).setEnabled(isChecked);
					}
				});

				mLettingYouKnowOverlayCallback = callback;
				// Tracks the overlay view using the description text that was actually set above.
				Tracker.get().trackEvent(new OverlayEvent(mContext.getString(R.string.letting_you_know_title), tvLettingYouKnowDescription.getText().toString(), "Order Summary", EMPTY, null, ""));
			}
			else{
				result = false;
			}
		}

		return result;
	}

	@VisibleForTesting
	public boolean shouldShowLettingYouKnowOverlay(boolean hasAuthPayment){
		boolean result = !hasAuthPayment && mCheckoutResp != null
				&& ((SharedPreferencesUtil.getAuthAtCheckoutShowOverlay(mContext)
				&& mCheckoutResp.displayFullAuthOverlay)
				|| (SharedPreferencesUtil.getAuthAtCheckoutShowBatchOverlay(mContext)
				&& mCheckoutResp.displayBatchAuthOverlay));

		return result;
	}

	private void dismissLettingYouKnowOverlay(){
		// Exceptions from dismiss are logged, not rethrown, so the callers still invoke their
		// callback afterwards.
		if(mShowLettingYouKnowOverlayDlg != null){
			try {
				if (mShowLettingYouKnowOverlayDlg.isShowing()) {
					mShowLettingYouKnowOverlayDlg.dismiss();
				}
			}
			catch (Exception e)
			{
				Log.w(TAG, "error in dismissLettingYouKnowOverlay", e);
			}
		}
	}

	@VisibleForTesting
	public AsdaAnalyticsEvent getAnalyticsEvent(AnalyticsEventType eventType){
		AsdaAnalyticsEvent result = null;

		switch (eventType){
			case EVENT_BUTTON_CLICK_CLOSE:
				result = new AsdaAnalyticsEvent("buttonTap")
						.putString("context" , mContext.getResources().getString(R.string.aac_analytics_event_context))
						.putString("buttonName", mContext.getResources().getString(R.string.aac_analytics_event_overlay_close))
						.putString("storeId", mCheckoutResp.sessionMetaData != null ? mCheckoutResp.sessionMetaData.getStoreId() : EMPTY)
						.putString("page", (mParentPage != null) ? mParentPage : EMPTY);
				break;
			case EVENT_BUTTON_CLICK_CHECKOUT:
				result = new AsdaAnalyticsEvent("buttonTap")
						.putString("context" , mContext.getResources().getString(R.string.aac_analytics_event_context))
						.putString("buttonName", mContext.getResources().getString(R.string.aac_analytics_event_checkout))
						.putString("storeId", mCheckoutResp.sessionMetaData != null ? mCheckoutResp.sessionMetaData.getStoreId() : EMPTY)
						.putString("page", (mParentPage != null) ? mParentPage : EMPTY);
				break;
			case EVENT_BUTTON_CLICK_DONT_SHOW:
				result = new AsdaAnalyticsEvent("buttonTap")
						.putString("context" , mContext.getResources().getString(R.string.aac_analytics_event_context))
						.putString("buttonName", mContext.getResources().getString(R.string.aac_analytics_event_dont_show))
						.putString("storeId", mCheckoutResp.sessionMetaData != null ? mCheckoutResp.sessionMetaData.getStoreId() : EMPTY)
						.putString("page", (mParentPage != null) ? mParentPage : EMPTY);
				break;
		}


		return result;
	}

	@VisibleForTesting
	public String getDescriptionText(){
		String result;

		if(mCheckoutResp != null && mCheckoutResp.displayFullAuthOverlay){
			result = mContext.getString(R.string.letting_you_know_desc);
		}
		else if(mCheckoutResp != null && mCheckoutResp.displayBatchAuthOverlay
				&& mCheckoutResp.deliveryDetails != null
				&& !TextUtils.isEmpty(mCheckoutResp.deliveryDetails.slotDate)){
			result = mContext.getString(R.string.letting_you_know_desc_batch, mCheckoutResp.deliveryDetails.slotDate);
		}
		else if(mCheckoutResp != null && mCheckoutResp.displayBatchAuthOverlay){
			result = mContext.getString(R.string.letting_you_know_desc_placeholder_batch);
		}
		else{
			result = mContext.getString(R.string.letting_you_know_desc_placeholder);
		}

		return result;
	}
}
