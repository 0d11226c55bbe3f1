/*
 * Maintains launcher shortcuts on Android 7.1 and later. An order-status shortcut is kept when
 * orders exist or the user is logged in. A scan shortcut is added at most once per process, and
 * only when barcode scanning is possible. Both shortcuts open SplashActivity with a URL whose path
 * ends in the marker that isShortcutPath tests. trackShortcutUsage logs an analytics event and
 * reports the use to the system; on earlier versions only the event is logged.
 */
package com.zalmelix.android.app.main.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.shop.BarcodeScanActivity;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.service.base.Authentication;

import java.util.Collections;
import java.util.List;

/**
 * Sets up the dynamic app shortcuts introduced in Android 7.1.
 */

public class DynamicAppShortcuts {

    /**
     * Process-wide flag that is set after the scan shortcut is added, so later calls skip it;
     * nothing in this class resets it.
     */
    private static boolean sScanSetup;

    @TargetApi(Build.VERSION_CODES.N_MR1)
    public static void setupShortcuts(Context context, @Nullable ViewOrderResponse.Order[] orders) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // An order status shortcut is added only when there is at least one order. With zero
            // orders, or with null, it is removed only if the user is logged out, so a
            // logged-in user keeps any earlier shortcut.
            if (orders != null && orders.length > 0) {
                setupOrderStatusShortcut(context, shortcutManager);
            } else if (!((Authentication) Authentication.getInstance()).isLoggedIn()) {
                removeOrderStatusShortcut(context);
            }

            // If the device cannot scan, the flag stays false and this check runs again on the
            // next call.
            if (!sScanSetup && BarcodeScanActivity.canScanBarcode(context)) {
                setupScanShortcut(context, shortcutManager);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void removeOrderStatusShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // Removing the dynamic shortcut drops it from the launcher list, and disabling it also
            // covers any copy the user pinned, which removeDynamicShortcuts leaves in place.
            List<String> shortcutIds = Collections.singletonList("order_status");
            shortcutManager.removeDynamicShortcuts(shortcutIds);
            shortcutManager.disableShortcuts(shortcutIds);
        }
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void setupOrderStatusShortcut(Context context, ShortcutManager shortcutManager) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path ends with the shortcut marker so that isShortcutPath recognises the launch, and
        // setClass makes the intent explicit, so it opens SplashActivity.
        intent.setData(Uri.parse("https://groceries.shop.example/account/orders/asda_app_shortcut"));
        intent.setClass(context, SplashActivity.class);

        // Reusing the id order_status means a repeat call updates the existing shortcut instead of
        // adding a second one.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "order_status")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_sc_ic_orders))
                .setShortLabel(context.getString(R.string.order_status_shortcut))
                .setLongLabel(context.getString(R.string.order_status_shortcut_long))
                .setIntent(intent)
                .build();

        shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcut));
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private static void setupScanShortcut(Context context, ShortcutManager shortcutManager) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://groceries.shop.example/scan/asda_app_shortcut"));
        intent.setClass(context, SplashActivity.class);

        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, "scan")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_sc_ic_scan))
                .setShortLabel(context.getString(R.string.scan_shortcut))
                .setIntent(intent)
                .build();

        shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcut));
        // Set only after the add call returns, so an exception there leaves the scan shortcut
        // eligible on the next call.
        sScanSetup = true;
    }

    /**
     * Matches on the suffix alone, so any path ending in the marker counts, including both
     * shortcut URLs above; path must be non-null.
     */
    public static boolean isShortcutPath(@NonNull String path) {
        return path.endsWith("asda_app_shortcut");
    }

    /**
     * Lint is suppressed because the version check below guards the ShortcutManager call.
     */
    @SuppressLint("NewApi")
    public static void trackShortcutUsage(String id) {
        Tracker.get().trackEvent(
                new AsdaAnalyticsEvent("appShortcutTriggered")
                        .putString("name", id));

        AsdaApplication application = AsdaApplication.getInstance();
        // Analytics is recorded on every version; reporting to the system is skipped below 7.1 or
        // when no application instance is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && application != null) {
            ShortcutManager shortcutManager = application.getSystemService(ShortcutManager.class);
            shortcutManager.reportShortcutUsed(id);
        }
    }
}
