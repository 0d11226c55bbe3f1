/*
 * Receipt-scanning front end built on BarcodeScanActivity, restricted to Code 39 barcodes and
 * offering a button to type the number instead. start chooses between this scanner and
 * ReceiptUploaderActivity's enter-number action, depending on canScanBarcode.
 * addShopContentIfNecessary and handleShopContext carry a shopping-list shop context across these
 * activities as a Parcelable intent extra.
 */
package com.zalmelix.android.app.receiptuploader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.shop.BarcodeScanActivity;
import com.zalmelix.android.app.shop.constants.ShopContextModule;
import com.zalmelix.android.app.shoppinglists.view.ShoppingListShopContext;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public final class ReceiptScannerActivity extends BarcodeScanActivity
{
	public static final String ORIGIN_ARG = "origin_key";
	public static final String ACTION_ENTER_NUMBER = "enter_number_action"; // Start receipt uploader
	public static final String SHOP_CONTEXT = "shop_context_key";

	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Skips the screen setup when the activity is already finishing.
		if (!isFinishing())
		{
			Intent intent = getIntent();
			handleShopContext(intent);
			// A missing intent is tracked with an empty origin.
			String origin = intent != null ? intent.getStringExtra(ORIGIN_ARG) : "";
			Tracker.get().trackPageView(new PageViewEvent("Scan receipt : Scanner", "Receipt Scanner", "Receipt Scanner")
					.putString("origin", origin));

			findViewById(R.id.receipt_text).setVisibility(View.VISIBLE);
			findViewById(R.id.scan_copy).setVisibility(View.GONE);
			View enter_receipt = findViewById(R.id.enter_receipt);
			// Choosing manual entry does not start a screen here; it returns RESULT_OK with
			// ACTION_ENTER_NUMBER, and the caller acts on it.
			enter_receipt.setOnClickListener(v -> {
				Intent enterNumberIntent = new Intent(ACTION_ENTER_NUMBER);
				enterNumberIntent.putExtra(ORIGIN_ARG, origin);
				addShopContentIfNecessary(enterNumberIntent);

				setResult(RESULT_OK, enterNumberIntent);
				finish();
			});
			enter_receipt.setVisibility(View.VISIBLE);
		}
	}

	@Override public void setupBarcodeDetector(BarcodeDetector.Builder builder)
	{
		builder.setBarcodeFormats(Barcode.CODE_39);
	}

	public static void start(Activity activity, int requestCode, String origin)
	{
		// Does nothing at all, including tracking, when the device is driven by an automated
		// monkey test.
		if(!ActivityManager.isUserAMonkey())
		{
			if (canScanBarcode(activity))
			{
				Intent intent = new Intent(activity, ReceiptScannerActivity.class);
				// Turns off multi-scan, so the scanner is opened for a single barcode.
				intent.putExtra("intent_multi_scan", false);
				intent.putExtra(ORIGIN_ARG, origin);

				addShopContentIfNecessary(intent);
				activity.startActivityForResult(intent, requestCode);
			}
			else
			{
				Intent uploader_intent = new Intent(activity, ReceiptUploaderActivity.class);
				uploader_intent.setAction(ACTION_ENTER_NUMBER);
				uploader_intent.putExtra(ORIGIN_ARG, origin);

				addShopContentIfNecessary(uploader_intent);
				activity.startActivityForResult(uploader_intent, requestCode);
			}

			Tracker.get().trackEvent(new AsdaAnalyticsEvent("scanReceipt")
							.putString("engagementReport", "scan receipt initiated : "+origin));
		}
	}

	public static void addShopContentIfNecessary(Intent intent)
	{
		// Only a ShoppingListShopContext is forwarded; any other context leaves the intent
		// unchanged.
		if (AsdaApplication.getComponent().getShopContext() instanceof ShoppingListShopContext)
		{
			intent.putExtra(SHOP_CONTEXT, (Parcelable) AsdaApplication.getComponent().getShopContext());
		}
	}

	// Handles shop context stored in received intent.
	// Warning: Can change static shop context
	public static void handleShopContext(Intent intent)
	{
		Parcelable shopContext = intent == null ? null : intent.getParcelableExtra(ReceiptScannerActivity.SHOP_CONTEXT);

		if (shopContext != null)
		{
			// Replaces the app-wide shop context, so later getShopContext calls anywhere see the
			// forwarded one.
			ShopContextModule.setShopContext((ShopContext) shopContext);
		}
	}
}
