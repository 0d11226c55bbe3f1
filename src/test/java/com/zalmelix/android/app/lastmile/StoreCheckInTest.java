package com.zalmelix.android.app.lastmile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager;
import com.zalmelix.android.lastmile.model.OrderStatus;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * J31: the signed-in shopper's collection order is offered for store check-in when the app loads
 * the orders (check-in SDK eligible orders) and the check-in manager reads its check-in status.
 * (Sending the check-in itself waits on Google Play location services, which don't run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCheckInTest {
    private static final String PLAIN = "http://groceries.shop.example/api/";
    private static BackendServer server;
    private final List<String> cookies = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void collectionOrderIsOfferedForCheckInWithItsStatus() throws Exception {
        AtomicBoolean bootstrapped = new AtomicBoolean();
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        String orderId = placeCollectionOrder();
        // The check-in maps key comes from Firebase Remote Config on a device.
        AsdaApplication.getInstance().getSharedPreferences("GENERAL_PREFS", 0).edit()
                .putString("PREF_GOOGLE_MAPS_API_KEY", "{\"checkin_sdk_maps_api_key\":\"test-key\"}").commit();

        AtomicBoolean loaded = new AtomicBoolean();
        OrderManager.get().fetchOrders(new OrderManager.Callback() {
            @Override public void onFinished(int total, int pending, List<ViewOrderResponse.Order> orders,
                    List<ViewOrderResponse.Order> processedOrders) { loaded.set(true); }
            @Override public void onFailed() { loaded.set(true); }
        }, false);
        waitFor(loaded::get);
        ViewOrderResponse.Order order = OrderManager.get().getViewOrder(orderId);
        assertTrue("offered for check-in by the check-in SDK", order.isCheckinEligible && !OrderManager.get().isLegacyCheckinOrder(orderId));
        AtomicReference<Object> state = new AtomicReference<>();
        ASDALastMileCheckinManager.Companion.getInstance(AsdaApplication.getInstance())
                .getOrderState(Authentication.getInstance().getIdentifierAndProfileId().getSecond(), order)
                .subscribe(state::set, state::set);
        waitFor(() -> state.get() != null);
        assertEquals(order.orderId, ((OrderStatus) state.get()).getOrderId());
        assertEquals("Order Ready", ((OrderStatus) state.get()).getOrderStatus());
    }

    /** Books the first free collection slot and places an order of two products on the stand-in, paid by a card. */
    private String placeCollectionOrder() throws Exception {
        call("POST", "v1/login", "{\"username\":\"shopper@shop.example\",\"password\":\"Password1\"}");
        // the card that pays (its security code goes with the order)
        call("POST", "v1/card", "{\"cards\":[{\"nameOnCard\":\"Sam Shopper\",\"last4Digits\":\"1111\",\"cardBrand\":\"Visa\","
                + "\"expiryMonth\":6,\"expiryYear\":2030}]}");
        String cartId = call("GET", "carts", null).getAsJsonObject("data").getAsJsonObject("cart")
                .getAsJsonObject("cart_metadata").get("cart_id").getAsString();
        call("POST", "carts/" + cartId + "/items", "{\"data\":{\"items\":["
                + "{\"sku_id\":\"910000012\",\"quantity\":6},{\"sku_id\":\"910000001\",\"quantity\":2}]}}");
        String slotId = null;
        JsonObject slots = call("POST", "v3/slot/view", "{\"data\":{\"service_info\":{\"fulfillment_type\":\"INSTORE_PICKUP\"}}}");
        for (JsonElement day : slots.getAsJsonObject("data").getAsJsonArray("slot_days")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slots")) {
                JsonObject info = slot.getAsJsonObject().getAsJsonObject("slot_info");
                if (slotId == null && "AVAILABLE".equals(info.get("status").getAsString())) {
                    slotId = info.get("slot_id").getAsString();
                }
            }
        }
        call("POST", "v3/slots/reserve", "{\"data\":{\"slot_info\":{\"slot_id\":\"" + slotId + "\"}}}");
        String poId = call("POST", "purchase-orders", "{}").getAsJsonObject("data").getAsJsonObject("purchase_order")
                .get("purchase_order_id").getAsString();
        return call("PUT", "purchase-orders/" + poId + "?confirm_order=true", "{\"data\":{\"security_code\":\"123\"}}")
                .getAsJsonObject("data").getAsJsonObject("purchase_order").get("purchase_order_id").getAsString();
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PLAIN + path).openConnection();
        c.setRequestMethod(method);
        StringBuilder cookie = new StringBuilder();
        for (String k : cookies) cookie.append(cookie.length() == 0 ? "" : "; ").append(k.split(";")[0]);
        if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        for (String h : c.getHeaderFields().keySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(h)) continue;
            for (String s : c.getHeaderFields().get(h)) {
                String name = s.substring(0, s.indexOf('='));
                cookies.removeIf(k -> k.startsWith(name + "="));
                cookies.add(s);
            }
        }
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String text = buf.toString(StandardCharsets.UTF_8);
        if (status >= 400) throw new AssertionError(method + " " + path + " -> " + status + " " + text);
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
