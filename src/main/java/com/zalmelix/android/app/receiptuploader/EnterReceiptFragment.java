/*
 * Shows the receipt screen in one of two modes: a scanned receipt, or typing the receipt's TC
 * number into a grouped-digit field. In typed mode, focus, cursor and resize callbacks feed
 * alignTc and scrollReceiptTo, which move a pointer arrow over a sample receipt image to the digit
 * being typed. Both modes end in processReceiptInfo, which checks the number and sends it to the
 * favorites service. On success the user either goes straight to AddReceiptToTrolleyFragment or
 * sees the result dialog. Failures go to handleAPIError, whose dismiss listener decides whether
 * the hosting activity finishes.
 */
package com.zalmelix.android.app.receiptuploader;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.GroupFourDigitsEditText;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.CustomFrameLayout;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.restapi.exception.IllegalValueException;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.UserReceiptUploadResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.view.ViewUtil;

/**
 * Registers itself as focus, editor-action, resize and touch listener, so these callbacks all
 * share the scroller, arrow and focused-view fields below.
 */
public final class EnterReceiptFragment extends FeaturedFragment
		implements View.OnFocusChangeListener, TextView.OnEditorActionListener, CustomFrameLayout.OnResizeListener, View.OnTouchListener
{
	public static final String TAG = "EnterReceiptFragment";
	private static final String SCREEN_NAME = "Enter Receipt Page";
	private static final String EXTRA_RECEIPT = "receipt_key";
	/**
	 * The scroller, arrow and TC field are only assigned in typed-entry mode, so they stay null
	 * when a scanned receipt is shown.
	 */
	private ScrollView mReceiptScroller;
	private View mFocusedView;
	private View mReceiptArrow;
	private GroupFourDigitsEditText mTCEditText;
	private UserReceiptUploadResponse mResponse;
	/**
	 * Null means typed entry; an empty string means a scan that yielded nothing; any other value
	 * is the scanned number itself.
	 */
	private String mScannedReceipt;
	/**
	 * Cached so onCreateView inflates once and returns the same view on later calls; getView also
	 * returns it.
	 */
	private View mView;
	private static final int DIALOG_LOADING = 0;
	private static final int DIALOG_UNABLE_TO_SCAN_RECEIPT = 1;
	private static final int DIALOG_RESULT = 2;

	private static final String DLG_ARG_RECEIPT  = "receipt_arg";
	private static final String DLG_ARG_RESULTS  = "results_arg";
	/**
	 * Arrow geometry in dp on the receipt image: x of the first TC digit, the largest x the arrow
	 * may reach, and the y of the TC row.
	 */
	private static final int     TC_X_DP          = 91;
	private static final int     TC_XMAX_DP       =260;
	private static final int     BASE_ROW_Y_DP    =513;
	static final         int arrowOffsetX = 15;
	static final         int arrowOffsetY = 16;

	/**
	 * The code is stored under EXTRA_RECEIPT, the same key loadBundleData reads back from its
	 * bundle.
	 */
	public static EnterReceiptFragment newInstance(String qrCode)
	{
		EnterReceiptFragment enterReceiptFragment = new EnterReceiptFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_RECEIPT, qrCode);
		enterReceiptFragment.setArguments(args);
		return enterReceiptFragment;
	}

	@Override
	protected void loadBundleData(Bundle savedInstanceState)
	{
		// A null bundle leaves mScannedReceipt null, which makes the screen open in typed-entry
		// mode.
		if (savedInstanceState != null)
		{
			mScannedReceipt = savedInstanceState.getString(EXTRA_RECEIPT);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.receipt_uploader_enter_receipt, container, false);

			boolean hasScannedReceipt = mScannedReceipt != null;

			// Exactly one of the two containers is visible, depending on whether a scanned value
			// exists.
			mView.findViewById(R.id.scanned_copy).setVisibility(hasScannedReceipt ? View.VISIBLE : View.GONE);
			mView.findViewById(R.id.enter_receipt_container).setVisibility(hasScannedReceipt ? View.GONE : View.VISIBLE);

			if (hasScannedReceipt)
			{
				// A scan that produced an empty value shows the unable-to-scan dialog, whose OK
				// button finishes the activity.
				if (TextUtils.isEmpty(mScannedReceipt))
				{
					showDialog(DIALOG_UNABLE_TO_SCAN_RECEIPT);
				}
				else
				{
					// A scanned receipt is submitted at once, with no user action.
					processReceiptInfo();
					Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Receipt look up", "Receipt Scanner", "Receipt Scanner"));
				}
			}
			else
			{
				final View continue_button = mView.findViewById(com.zalmelix.android.slots.R.id.continue_button);

				continue_button.setVisibility(View.VISIBLE);
				continue_button.setOnClickListener(v -> processReceiptInfo());

				mTCEditText = (GroupFourDigitsEditText)mView.findViewById(R.id.tc_edittext);

				mReceiptScroller = (ScrollView)mView.findViewById(R.id.receipt_scroller);
				mReceiptScroller.setOnTouchListener(this);
				mReceiptArrow = mView.findViewById(R.id.receipt_arrow);
				// Starts as the TC field so onResize has a target before any focus event arrives.
				mFocusedView = mTCEditText;

				mTCEditText.setOnFocusChangeListener(this);
				mTCEditText.setOnEditorActionListener(this);
				mTCEditText.requestFocus();
				((CustomFrameLayout)mView.findViewById(R.id.receipt_scroller_container)).setOnResizeListener(this);
			}
		}

		return mView;
	}

	@Override protected String getActionBarTitle()
	{
		return mScannedReceipt != null ? getString(R.string.receipt_scanned) : getString(R.string.enter_receipt);
	}

	@Override public void onResume()
	{
		super.onResume();
		// Only typed mode has a TC field, so the listeners that realign the arrow on cursor moves
		// and digit changes are attached only then.
		if (mTCEditText != null)
		{
			mTCEditText.setOnSelectionChangedListener(()-> alignTc());
			mTCEditText.setOnNumberChangedListener(nr->alignTc());
		}
	}

	@Override public void onPause()
	{
		super.onPause();
		// Hides the keyboard whenever the fragment leaves the foreground.
		if (mTCEditText != null)
			ViewUtil.hideKeyboard(mTCEditText);
	}

	/**
	 * Estimates the dp x of the cursor inside the TC field and points the arrow there, capped at
	 * TC_XMAX_DP.
	 */
	void alignTc()
	{
		int selectionStart = mTCEditText.getSelectionStart();
		// A negative selection is treated as a cursor at the end of the text.
		if (selectionStart < 0)
			selectionStart = mTCEditText.length();

		// Drops one position in every five, so separators are not counted as digits; e.g.
		// selectionStart 12 gives 12 - 2 = 10 digits.
		int charsBeforeSelection     = selectionStart -selectionStart/5;
		// Each full group of four digits adds 10 dp of gap, and each digit adds 6.75 dp; 10 digits
		// give 20 + 67 = 87 dp, so x = 91 + 87 = 178.
		int widthOfPreviousSpacesDp    = (charsBeforeSelection /4)*10;
		int widthOfPreviousCharactersDp= (int) (charsBeforeSelection *6.75f);

		int x_dp = TC_X_DP + widthOfPreviousSpacesDp + widthOfPreviousCharactersDp;

		scrollReceiptTo(Math.min(x_dp, TC_XMAX_DP), BASE_ROW_Y_DP);
	}

	@Override public View getView()
	{
		return mView;
	}

	@Override public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			mFocusedView = view;
			if (mTCEditText == view)
			{
				// Gaining focus always resets the arrow to the first digit position; alignTc
				// refines it afterwards.
				scrollReceiptTo(TC_X_DP, BASE_ROW_Y_DP);
			}
		}
	}

	/**
	 * The arrow animation in progress, kept so a new scroll can cancel it before starting another.
	 */
	AsyncTask<Void,Integer,Void> currentAnimator;

	/**
	 * Converts the dp target (shifted by the arrow offsets) to pixels, then scrolls vertically so
	 * the target row sits at the bottom of the scroller. The arrow's left margin is animated
	 * horizontally, relative to the receipt image's left edge.
	 */
	public void scrollReceiptTo(int x_dp, int y_dp)
	{
		mReceiptArrow.setVisibility(View.VISIBLE);
		final int y = ViewUtil.dpToPixels(y_dp + arrowOffsetY, getActivity());
		final int x = ViewUtil.dpToPixels(x_dp - arrowOffsetX, getActivity());

		mReceiptScroller.smoothScrollTo(0, y - mReceiptScroller.getHeight());
		View iv = mView.findViewById(R.id.receipt_img);
		final int endMargin = x + iv.getLeft();
		final int startMargin = ((ViewGroup.MarginLayoutParams) mReceiptArrow.getLayoutParams()).leftMargin;

		// cancel(true) interrupts the sleeping worker, which breaks out of its loop, so two
		// animations never write the arrow margin at the same time.
		if( currentAnimator != null) currentAnimator.cancel(true);
		// Slides the arrow from its current margin to the target in 10 steps
		currentAnimator = new AsyncTask<Void, Integer, Void>()
		{
			@Override protected Void doInBackground(Void... params)
			{
				for(int i=0;i<10;++i){
					try
					{
						Thread.sleep(50);
						// Integer interpolation toward the target; e.g. start 0 and end 100
						// publish 10, 20, …, 100, one every 50 ms.
						publishProgress(startMargin + (endMargin -startMargin)*(i+1)/10);
					} catch(Exception ignore){break;}
				}
				return null;
			}

			@Override protected void onProgressUpdate(Integer... v)
			{
				super.onProgressUpdate(v);
				// Runs on the UI thread, so the arrow's layout params can be changed here.
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mReceiptArrow.getLayoutParams();
				mlp.setMargins(v[0], 0, 0, 0);
				mReceiptArrow.setLayoutParams(mlp);
			}
			@Override protected void onPostExecute(Void v)
			{
				super.onPostExecute(v);
				// Not reached after cancellation, because AsyncTask calls onCancelled instead; the
				// field is then overwritten by the next scroll.
				currentAnimator = null;
			}
		}.execute();

	}

	@Override public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// Every editor action, not just a particular IME action, submits the number; returning
		// true consumes the event.
		processReceiptInfo();
		return true;
	}

	/**
	 * When the container changes size, replays the focus scroll and then realigns to the cursor if
	 * any digits have been entered.
	 */
	@Override public void onResize()
	{
		if (mFocusedView != null)
		{
			onFocusChange(mFocusedView, true);
			if(mTCEditText != null)
			{
				Editable text = mTCEditText.getText();
				if(!TextUtils.isEmpty(text))
					alignTc();
			}
		}
	}

	@Override public boolean onTouch(View v, MotionEvent event)
	{
		// Any touch on the scroller hides the arrow; returning false lets the ScrollView still
		// handle the gesture.
		mReceiptArrow.setVisibility(View.INVISIBLE);
		return false;
	}
	/*** Dialogs **************************************************************************************************************************************/

	@SuppressWarnings({"deprecation", "WeakerAccess"})
	@Override public Dialog onCreateDialog(int id)
	{
		// Dialogs are created by id through the deprecated managed-dialog API; showDialog and
		// dismissDialog refer to the same ids.
		switch (id)
		{
			case DIALOG_LOADING:
				ProgressDialog dialog = CustomProgressDialog.create(getActivity());
				dialog.setMessage(getActivity().getString(R.string.progress_loading_receipt_info));
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						// Cancelling the spinner only dismisses it; the network request already
						// sent is not cancelled.
						dismissDialog(DIALOG_LOADING);
					}
				});
				return dialog;
			case DIALOG_UNABLE_TO_SCAN_RECEIPT:
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setMessage(R.string.tc_number_scan_err);
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton(android.R.string.ok, (dialog1,which)->{if(getActivity() != null) getActivity().finish();});
				return alertDialog.create();
			}
			case DIALOG_RESULT:
			{
				Bundle         args           = getDialogArguments();
				// Without dialog arguments the count is 0, which selects the zero form of the
				// plural message.
				int            response_count = args == null ? 0 : args.getInt(DLG_ARG_RESULTS);

				AlertDialog.Builder result_dlg = new AlertDialog.Builder(getActivity())
						.setCancelable(false)
						.setMessage(Html.fromHtml(getResources().getQuantityString(R.plurals.upload_result_message, response_count, response_count)))
						.setNegativeButton(R.string.no_thanks, (dialog1, which)-> {
							// Declining returns RESULT_OK with the favorites action to the calling
							// activity, then closes this one.
							if(getActivity() != null) getActivity().setResult(Activity.RESULT_OK, new Intent("action_goto_favorites"));
							Tracker.get().trackEvent(new AsdaAnalyticsEvent("receiptScannedAddToTrolleyNoTap")
									.putString("engagementReport", "scan receipt add to trolley : no"));
							if (getActivity() != null)
								getActivity().finish();

						})
						.setPositiveButton(R.string.yes, (dialog1, which)-> {
										// A missing receipt argument becomes an empty string
										// passed to the trolley fragment.
										String receipt   = args == null ? "" : args.getString(DLG_ARG_RECEIPT);
										AddReceiptToTrolleyFragment fragment = AddReceiptToTrolleyFragment.newInstance(receipt, mResponse != null ? mResponse.receiptItems : null);
										// Pops this screen before pushing the trolley fragment, so
										// going back does not return to the entry screen.
										getFragmentManager().popBackStack();
										push(fragment);
										Tracker.get().trackEvent(new AsdaAnalyticsEvent("receiptScannedAddToTrolleyYesTap")
																.putString("engagementReport", "scan receipt add to trolley : yes"));
							});

				return result_dlg.create();
			}
			default:
				return super.onCreateDialog(id);
		}
	}

	/*** Processing receipt info and error handling ***************************************************************************************************/

	/**
	 * Reads the TC number from the edit text.
	 * @param number field holding the TC number
	 * @return the raw number string
	 * @throws IllegalValueException if the field is empty, flagged with an error or cannot be parsed
	 */
	public static String getStrNumberFromEditText(GroupFourDigitsEditText number) throws IllegalValueException
	{
		// Returns the field's raw digits, or throws IllegalValueException carrying the field.
		String text = number.getText().toString();

		// An empty field, or one tagged with a Boolean TRUE under R.id.error, is rejected without
		// parsing.
		if (TextUtils.isEmpty(text) || Boolean.TRUE.equals(number.getTag(R.id.error)))
			throw new IllegalValueException(number);

		try
		{
			return number.getRawNumberString();
		}
		catch (Exception e)
		{
			// Any parse failure is logged and turned into the same IllegalValueException as empty
			// input.
			Log.w(TAG, "unable to parse "+text, e);
		}

		throw new IllegalValueException(number);
	}

		/**
		 * Validates the number, starts the upload, and in typed mode shows the loading dialog;
		 * validation errors refocus the field and show an error dialog.
		 */
		void processReceiptInfo()
		{
			try
			{

				// A non-empty scanned value takes priority; otherwise the number is read from the
				// edit text, which may throw.
				boolean hasScannedReceipt = !TextUtils.isEmpty(mScannedReceipt);
				final String tcNumber = hasScannedReceipt
										? mScannedReceipt
										: getStrNumberFromEditText(mTCEditText);
				// Rejects empty numbers, one fixed value, and anything shorter than 16 characters,
				// before any request is made.
				if(TextUtils.isEmpty(tcNumber) || "68497387867158879201".equals(tcNumber) || tcNumber.length() < 16)
				{
					DialogHelper.displayErrorDialog(getString(R.string.error_please_enter_valid_tc), getActivity(), SCREEN_NAME);
					return;
				}
				
				// The request carries the current CSRF token; the result comes back through the
				// callback, which may run after this method returns.
				AsdaServiceFactory.get().addReceiptItemsToFavorites(tcNumber, Authentication.getInstance().getCsrfToken(), new NetworkCallback<UserReceiptUploadResponse>()
										{
											@Override
											public void onSuccess(final UserReceiptUploadResponse response)
											{
												mResponse = response;
												// A response that arrives after the fragment is
												// detached is ignored, as in handleAPIError.
												if (!isAdded())
													return;
												// Only typed entry showed the loading dialog, so
												// only then is it dismissed.
												if (!hasScannedReceipt)
												{
													dismissDialog(DIALOG_LOADING);
													ViewUtil.hideKeyboard(mTCEditText);
												}

												int responseCount = response != null && response.receiptItems != null ? response.receiptItems.length : 0;

												// In the shopping-list context, the result dialog is
												// skipped and the trolley fragment opens directly
												// with the returned items.
												if (AsdaApplication.getComponent().getShopContext().isShoppingList()){
													AddReceiptToTrolleyFragment fragment = AddReceiptToTrolleyFragment.newInstance(tcNumber, mResponse != null ? mResponse.receiptItems : null);

													getFragmentManager().popBackStack();
													push(fragment);
												} else {
													Bundle args = new Bundle();
													args.putInt(DLG_ARG_RESULTS, responseCount);
													args.putString(DLG_ARG_RECEIPT, tcNumber);
													showDialog(DIALOG_RESULT, args);
												}

												FavoritesManager.get(getActivity()).onItemsAddedToFavorites();
												Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Can success", "Receipt Scanner", "Receipt Scanner"));
										}

											@Override
											public void onFailure(final Integer errorCode, final UserReceiptUploadResponse response)
											{
												handleAPIError(errorCode, response);
											}
										});

				// Shown after the request is issued, so a validation failure above never leaves a
				// spinner on screen.
				if (!hasScannedReceipt)
				{
					showDialog(DIALOG_LOADING);
					Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Receipt look up", "Receipt Scanner", "Receipt Scanner"));
					View view = mView.findFocus();
					if(view != null)
						ViewUtil.hideKeyboard(view);
				}
			}
			catch (IllegalValueException e)
			{
				// The exception carries the offending field, so focus returns to it before the
				// error is shown.
				e.getEditText().requestFocus();
				DialogHelper.displayErrorDialog(getString(R.string.error_please_enter_valid_tc), getActivity(), SCREEN_NAME);
			}
		}

	/**
	 * Shows an error dialog for a failed receipt upload.
	 */
	public void handleAPIError(final Integer errorCode, final UserReceiptUploadResponse response)
	{
		// A callback arriving after detach does nothing, because the dialog and activity calls
		// below need an attached fragment.
		if (isAdded())
		{
			dismissDialog(DIALOG_LOADING);

			boolean unableToFindReceipt = response != null && response.hasErrorCode("ReceiptUploadError");

			final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Finishes the activity in every case except a typed number that the server
					// reported as an unfound receipt; only then does the user stay to retype.
					if (!unableToFindReceipt || !TextUtils.isEmpty(mScannedReceipt))
					{
						if(getActivity() != null)
							getActivity().finish();
					}
				}
			};

			// A server message is preferred; without one, the dialog is built from the error code.
			String message = response != null ? response.getFirstErrorMessage() : null;
			if (message != null)
			{
				DialogHelper.displayErrorDialog(null, message, getActivity(), dismissListener, SCREEN_NAME);
				Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Overlay error", "Receipt Scanner", "Receipt Scanner")
								.putString("errorExperienced", "scan receipt : unable to find receipt"));
			}
			else
			{
				DialogHelper.displayErrorDialog(null, errorCode,
												getActivity(), false, dismissListener,
												SCREEN_NAME);
				Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Overlay error", "Receipt Scanner", "Receipt Scanner")
						.putString("errorExperienced", "scan receipt : unable to process receipt"));
			}
		}
	}

	@Override
	public String getScreenName()
	{
		return SCREEN_NAME;
	}
}
