package com.zalmelix.android.slots.subscription.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;


import com.zalmelix.android.R;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.DeliveryPassList;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.slots.subscription.model.GetSubscriptionPlansRequest;
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequest;
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequestData;
import com.zalmelix.android.slots.subscription.model.subscriptionplans.SubscriptionPlans;
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * J18: a signed-in shopper sees the delivery pass plans, and a purchase with a card that is not on the profile is
 * refused with the service's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryPassPurchaseTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Waits for a call that answers on the main thread, as the app's repositories do. */
    @SuppressWarnings("unchecked")
    private static <T> T await(io.reactivex.Single<T> call) throws Exception {
        java.util.concurrent.atomic.AtomicReference<Object> result = new java.util.concurrent.atomic.AtomicReference<>();
        call.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Exception) throw (Exception) result.get();
        return (T) result.get();
    }

    @Test
    public void plansAreListedAndAnUnknownCardIsRefused() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        assertTrue(Authentication.getInstance().isLoggedIn());

        SubscriptionPlans plans = await(SubscriptionRepo.INSTANCE.getSubscriptionPlans(new GetSubscriptionPlansRequest()));
        DeliveryPassList list = SubscriptionParser.INSTANCE.getSubscriptionDeliveryPassListParser().parse(plans);
        assertNotNull(list.getDeliveryPassPromotions());
        assertEquals(2, list.getDeliveryPassPromotions().length);

        PurchasePreProcessingRequestData data = new PurchasePreProcessingRequestData();
        data.setPlanId(plans.getSubscription().get(0).getPlanId());
        data.setCardId("NO-SUCH-CARD");
        data.setFreeTrialEligible(false);
        try {
            await(SubscriptionRepo.INSTANCE.purchasePreProcessing(new PurchasePreProcessingRequest(data)));
            fail("a card that is not on the profile is refused");
        } catch (Exception e) {
            AsdaResponse error = SubscriptionParser.INSTANCE.getSubscriptionAPIThrowableParser().parse(e);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_details_not_found),
                    error.errorDescription);
        }
    }
}
