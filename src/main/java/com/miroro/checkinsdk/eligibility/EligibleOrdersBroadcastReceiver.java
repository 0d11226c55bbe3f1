/*
 * Base receiver that turns the eligibility broadcasts back into objects. A success intent carries
 * EligibleOrders as JSON and an error intent carries EligibleOrdersError as JSON; each is decoded
 * with the injected Gson and handed to a subclass callback. Subclasses register with
 * getIntentFilter so both actions arrive here. Injection runs at every onReceive through the
 * shared component, not at construction.
 */
package com.miroro.checkinsdk.eligibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.di.LibComponent;
import com.miroro.checkinsdk.model.EligibleOrdersError;
import com.miroro.checkinsdk.rest.pegasus.model.EligibleOrders;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class EligibleOrdersBroadcastReceiver extends BroadcastReceiver {

    public static final String ELIGIBLE_ORDERS_ACTION = "com.miroro.checkinsdk.ELIGIBLE_ORDERS";
    public static final String ELIGIBLE_ORDERS_ERROR_ACTION = "com.miroro.checkinsdk.ELIGIBLE_ORDERS_ERROR";
    public static final String ELIGIBLE_ORDERS_JSON_EXTRA = "ELIGIBLE_ORDERS_JSON_EXTRA";
    public static final String ELIGIBLE_ORDERS_ERROR_EXTRA = "ELIGIBLE_ORDERS_ERROR_EXTRA";

    @Inject
    @Named("defaultGson")
    Gson gson;

    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(ELIGIBLE_ORDERS_ACTION);
        intentFilter.addAction(ELIGIBLE_ORDERS_ERROR_ACTION);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setupInjection();
        try {
            // Any other action is ignored, and neither callback is called.
            if (ELIGIBLE_ORDERS_ACTION.equals(intent.getAction())) {
                String eligibleOrdersJson = intent.getStringExtra(ELIGIBLE_ORDERS_JSON_EXTRA);
                // A missing extra gives null JSON, which Gson decodes to null, so the success
                // callback may receive null.
                EligibleOrders eligibleOrders = gson.fromJson(eligibleOrdersJson, EligibleOrders.class);
                onEligibleOrdersReceived(eligibleOrders);
            } else if (ELIGIBLE_ORDERS_ERROR_ACTION.equals(intent.getAction())) {
                String eligibleOrdersErrorJson = intent.getStringExtra(ELIGIBLE_ORDERS_ERROR_EXTRA);
                EligibleOrdersError eligibleOrdersError = gson.fromJson(eligibleOrdersErrorJson, EligibleOrdersError.class);
                onEligibleOrdersError(eligibleOrdersError);
            }
        } catch (Exception exception) {
            // Exceptions from decoding or from either callback land here, including the
            // NullPointerException raised when gson was never injected, and are reported through
            // the error callback. A second throw from onEligibleOrdersError itself escapes.
            onEligibleOrdersError(EligibleOrdersError.fromThrowable(exception));
        }
    }

    /**
     * When the component is null, gson keeps any earlier value, or stays null on first use, which
     * sends decoding into the catch block of onReceive.
     */
    private void setupInjection() {
        LibComponent component = DependencyManager.getInstance().getComponent();
        if (component != null) {
            component.inject(this);
        }
    }

    protected abstract void onEligibleOrdersReceived(EligibleOrders eligibleOrders);
    protected abstract void onEligibleOrdersError(EligibleOrdersError eligibleOrdersError);
}
