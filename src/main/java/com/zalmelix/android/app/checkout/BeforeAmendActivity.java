/*
 * Shows the messages from the preview-amend response held by the cart manager before the user
 * amends an order. A header with Yes and No buttons sits above the list. Yes shows a progress
 * dialog. A non-empty cart then has its items added to the existing order through an Rx request,
 * and an empty cart goes through doAmending. Each success sets result 5 and closes. No sets result
 * 0. The Rx subscription is kept so that onDestroy can dispose it.
 */
package com.zalmelix.android.app.checkout;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.bookslot.PreviewBookSlotPresenter;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AddToExistingOrderResponse;
import com.zalmelix.android.restapi.service.data.PreviewAmendResponse;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public final class BeforeAmendActivity extends AsdaFullScreenActivity {

	public static final String EXTRA_ORDER_ID = "orderId";
	public static final String EXTRA_AMEND_SOURCE = "amendSource";
	private static final String TAG = "BeforeAmendActivity";

	/**
	 * Holds only the add-items request. The doAmending path is not tracked here.
	 */
	private Disposable mDisposable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// needed for the request
		final PreviewAmendResponse previewAmendResponse = CartManager.get(this).getPreviewAmendResponse();
		final String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		final String amendSource = getIntent().getStringExtra(EXTRA_AMEND_SOURCE);
		// the CartManager was not alive when starting the activity, abort
		if( previewAmendResponse == null ){
			Log.w(TAG, "BeforeAmendActivity requires alive CartManager");
			// Returns before setContentView, so none of the views below are created.
			finish();
			return;
		}

		setTitle(R.string.title_before_amending);

		setContentView(R.layout.simple_recycler_view);

		hideHeaderButtons();

		Utils.addNewRefToLeakDetector(TAG, this);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		View headerView = ViewUtil.inflate(this, R.layout.preview_amend_header, recyclerView, false);

		// Items are disabled and the empty text is hidden. The header holds the Yes and No buttons
		// wired below.
		final ShelfListAdapter adapter = new ShelfListAdapter(this,
				PreviewBookSlotPresenter.Companion.getShelfItems(this, previewAmendResponse.messages),
				R.layout.price_change_list_entry,
				false);
		adapter.setItemsEnabled(false);
		adapter.setEmptyTextVisibility(View.GONE);
		adapter.addHeaderView(headerView);
		recyclerView.setAdapter(adapter);

		headerView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.get().trackEvent(new AsdaAnalyticsEvent("beforeAmendingContinuelTap")
						.putString("engagementReport", "pysipyp : continue amend tap"));

				// Shown before either branch. Each success path dismisses it before closing.
				final Dialog dialog = DialogFactory.createDialog(1, getString(R.string.amending), BeforeAmendActivity.this);
				dialog.show();

				if (!CartManager.get(BeforeAmendActivity.this).isEmpty()) {
					String orderIdToUse;
					// A source of "Trolley", matched case-insensitively, sends an empty order id.
					// Any other source sends the intent's order id, which is null if the extra was
					// absent.
					if ("Trolley".equalsIgnoreCase(amendSource)) {
						orderIdToUse = "";
					} else {
						orderIdToUse = orderId;
					}
					mDisposable = CartManager.get(BeforeAmendActivity.this).addItemsToExistingOrder(orderIdToUse, BeforeAmendActivity.this)
							.subscribeWith(new DisposableSingleObserver<Boolean>() {
								@Override
								public void onSuccess(Boolean val) {
									try {
										// A failed dismiss is only logged, so the result and close
										// still run.
										dialog.dismiss();
									} catch (Exception e) {
										Log.d(TAG, "Failed to dismiss dialog " + e);
									}
									setResult(5);
									close();
								}

								@Override
								public void onError(Throwable e) {
									try {
										dialog.dismiss();
									} catch (Exception ex) {
										/* Do nothing */
									}
									// Failures other than RxFailure dismiss the progress dialog
									// and show nothing, leaving the screen open.
									if (!(e instanceof RxFailure)) return;

									final AddToExistingOrderResponse response = (AddToExistingOrderResponse) ((RxFailure) e).asdaResponse;

									// A response with no errors is also dropped silently.
									if (response == null || response.getErrors() == null || response.getErrors().size() <= 0) {
										return;
									}
									// Each error is handled in turn, so several errors can open
									// several dialogs. Unrecognised codes show the helper's
									// generic error dialog.
									for (AddToExistingOrderResponse.Error error : response.getErrors()) {
										if ("ASDAGWS_ADDTOEXISTINGORDER".equals(error.getErrorCode())) {
											CartManager.get(BeforeAmendActivity.this).mergeItems(response);
											// Builds one line per shopping-list entry, each
											// followed by a newline. It is empty when there is no
											// shopping-list data.
											StringBuilder compositeMessage = new StringBuilder();
											if (error.getShoppingListData() != null) {
												for (AddToExistingOrderResponse.ShoppingListData detailMsg : error.getShoppingListData()) {
													compositeMessage.append(detailMsg.getShoppingListdata()).append("\n");
												}
											}
											AlertDialog alertDialog = new AlertDialog.Builder(BeforeAmendActivity.this)
													.setTitle(BeforeAmendActivity.this.getString(R.string.allowed_max_qty))
													.setMessage(compositeMessage.toString())
													.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
														dialogInterface.dismiss();
														setResult(5);
														close();
													})
													.setCancelable(true)
													.create();
											alertDialog.show();
										} else if ("ASDAGWS_PRODUCTSDELISTED".equals(error.getErrorCode())) {
											CartManager.get(BeforeAmendActivity.this).mergeItems(response);
											AlertDialog alertDialog = new AlertDialog.Builder(BeforeAmendActivity.this)
													.setMessage(error.getErrorMessage())
													.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
														dialogInterface.dismiss();
													})
													.setCancelable(true)
													.create();
											alertDialog.show();
										} else {
											AsdaDialogHelper.displayErrorDialog(null, Integer.valueOf(90001), BeforeAmendActivity.this, TAG);
										}
									}
								}
							});
				} else {
					// Always passes the intent's order id, even for the "Trolley" source. The
					// source goes in separately. The completion lambda mirrors the Rx success
					// path.
					CartManager.get(BeforeAmendActivity.this).doAmending(BeforeAmendActivity.this, orderId, () -> {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							Log.d(TAG, "Failed to dismiss dialog " + e);
						}
						setResult(5);
						close();
					}, amendSource);
				}
			}
		});

		headerView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.get().trackEvent(new AsdaAnalyticsEvent("beforeAmendingCancelTap")
						.putString("engagementReport", "pysipyp : cancel amend tap"));
				// Result 0 marks a cancelled amend, distinct from the success code 5.
				setResult(0);
				close();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, including when returning from another screen.
		Tracker.get().trackPageView(new PageViewEvent("pysipyp : before amending", "pysipyp", "pysipyp"));

	}

	/**
	 * Can be called repeatedly. The reference is cleared so a later call does nothing.
	 */
	private void dispose() {
		if (mDisposable != null && !mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
		mDisposable = null;
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request when the activity is destroyed, so its callbacks cannot
		// touch a destroyed activity.
		dispose();
		super.onDestroy();
	}
}
