package com.zalmelix.android.app.receiptuploader;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.search.model.BarcodeResult;

import java.util.ArrayList;

/**
 * Hosts the receipt upload: the receipt's TC number, typed in (action {@link ReceiptScannerActivity#ACTION_ENTER_NUMBER})
 * or scanned (the scanner's "barcode_scan_result"), then the receipt's items to add to the trolley.
 */
public final class ReceiptUploaderActivity extends AsdaFullScreenActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeaderWithBackCarat();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, EnterReceiptFragment.newInstance(getScannedReceipt(getIntent())))
                    .commitNow();
        }
        // the entry page names itself ("receipt scanned" or "enter receipt")
        final Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (page instanceof EnterReceiptFragment) {
            setHeaderText(((EnterReceiptFragment) page).getActionBarTitle());
        }
    }

    @Nullable
    private static String getScannedReceipt(@Nullable Intent intent) {
        ArrayList<BarcodeResult> results = intent == null ? null : intent.getParcelableArrayListExtra("barcode_scan_result");
        return results == null || results.isEmpty() ? null : results.get(0).getBarcodeString();
    }
}
