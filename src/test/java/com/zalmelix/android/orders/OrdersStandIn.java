package com.zalmelix.android.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.network.AsdaNetwork;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.robolectric.Robolectric;

/**
 * Test data for the order jobs: signs the seeded shopper in on the backend stand-in, books a slot and
 * places an order there, then hands the session cookie to the app's own cookie jar so the app's
 * order calls run as that shopper.
 */
public final class OrdersStandIn {
    static final String BASE = "https://groceries.shop.example/api/";
    /** The stand-in's plain HTTP side: the JDK's own TLS client can't start beside Robolectric's Conscrypt. */
    private static final String PLAIN = "http://groceries.shop.example/api/";
    private final List<String> cookies = new ArrayList<>();
    String profileId;
    /** The gift cards (number, PIN, number, PIN...) that pay part of the next order, or null. */
    String[] giftCard;
    /** The next order's items (the cart's JSON items). */
    String items = "{\"sku_id\":\"910000012\",\"quantity\":6},{\"sku_id\":\"910000001\",\"quantity\":2}";

    /** Places an order of the items (by default two products, over the minimum basket) in the second free slot, paid by a card. */
    public String placeOrder() throws Exception {
        return placeOrderAt(-1);
    }

    /** As placeOrder, in the first free slot that starts at the given hour of the day in the UK (-1: any). */
    public String placeOrderAt(int hour) throws Exception {
        JsonObject login = call("POST", "v1/login", "{\"username\":\"shopper@shop.example\",\"password\":\"Password1\"}");
        profileId = login.get("profileId").getAsString();
        // the card that pays (its security code goes with the order)
        call("POST", "v1/card", "{\"cards\":[{\"nameOnCard\":\"Sam Shopper\",\"last4Digits\":\"1111\",\"cardBrand\":\"Visa\","
                + "\"expiryMonth\":6,\"expiryYear\":2030}]}");
        String cartId = call("GET", "carts", null).getAsJsonObject("data").getAsJsonObject("cart")
                .getAsJsonObject("cart_metadata").get("cart_id").getAsString();
        call("POST", "carts/" + cartId + "/items", "{\"data\":{\"items\":[" + items + "]}}");
        String slotId = null;
        // with any hour, the second free slot: the first can pass its change cutoff while a test runs
        int skip = hour < 0 ? 1 : 0;
        JsonObject slots = call("POST", "v3/slot/view", "{\"data\":{\"service_info\":{\"fulfillment_type\":\"DELIVERY\"}}}");
        for (JsonElement day : slots.getAsJsonObject("data").getAsJsonArray("slot_days")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slots")) {
                JsonObject info = slot.getAsJsonObject().getAsJsonObject("slot_info");
                int starts = java.time.OffsetDateTime.parse(info.get("start_time").getAsString())
                        .atZoneSameInstant(java.time.ZoneId.of("Europe/London")).getHour();
                if (slotId == null && "AVAILABLE".equals(info.get("status").getAsString()) && (hour < 0 || starts == hour)
                        && skip-- == 0) {
                    slotId = info.get("slot_id").getAsString();
                }
            }
        }
        call("POST", "v3/slots/reserve", "{\"data\":{\"slot_info\":{\"slot_id\":\"" + slotId + "\"}}}");
        String poId = call("POST", "purchase-orders", "{}").getAsJsonObject("data").getAsJsonObject("purchase_order")
                .get("purchase_order_id").getAsString();
        for (int i = 0; giftCard != null && i < giftCard.length; i += 2) {
            call("POST", "purchase-orders/" + poId + "/gift-cards", "{\"data\":{\"gc_num\":\"" + giftCard[i] + "\",\"code\":\"" + giftCard[i + 1] + "\"}}");
        }
        JsonObject placed = call("PUT", "purchase-orders/" + poId + "?confirm_order=true", "{\"data\":{\"security_code\":\"123\"}}");
        String orderId = placed.getAsJsonObject("data").getAsJsonObject("purchase_order").get("purchase_order_id").getAsString();
        handSessionToApp();
        return orderId;
    }

    /** Signs the shopper in on the app's own login screen. */
    static void signIn() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
    }

    /** On the main screen's orders tab, taps the order's row and waits for its details to show it. */
    static Fragment openOrder(AsdaActivity main, String orderId) throws Exception {
        main.findViewById(R.id.nav_orders).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> findText(root, orderId) != null);
        View row = findText(root, orderId);
        if (row == null) throw new AssertionError("order " + orderId + " isn't listed");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        OrderFragment tab = (OrderFragment) main.getFragmentSwitcher().getTopFragment();
        waitFor(() -> details(tab) != null && details(tab).getView() != null
                && ((TextView) details(tab).getView().findViewById(R.id.order_total)).getText().length() > 0);
        Fragment details = details(tab);
        if (details == null) throw new AssertionError("the order's details aren't shown");
        return details;
    }

    static Fragment details(OrderFragment tab) {
        return tab.getChildFragmentManager().findFragmentByTag("OrderDetails");
    }

    /** Runs the main looper and its clock (frames) until done, at most 30 s; the app's calls answer on other threads. */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Moves the stand-in's clock past the order's slot, so the order counts as delivered. */
    static void deliver() {
        System.setProperty("stub.clockHours", "240");
    }

    static void resetClock() {
        System.clearProperty("stub.clockHours");
    }

    private void handSessionToApp() {
        List<Cookie> jar = new ArrayList<>();
        HttpUrl url = HttpUrl.get(BASE);
        for (String c : cookies) jar.add(Cookie.parse(url, c));
        AsdaNetwork.INSTANCE.getMCookieJar().saveFromResponse(url, jar);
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
