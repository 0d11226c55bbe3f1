/*
 * Signs a shopper in through the app's own authentication, places a collection order with direct
 * HTTP calls, then drives the main screen, the order details and the check-in location screen
 * under Robolectric and asserts what each shows. The order id from placeCollectionOrder ties the
 * two halves together. That method also sets slotStart, which the test later turns into the
 * "stub.clockHours" system property, so it must run before that property is set. The cookies list
 * carries the HTTP session from one call to the next. The test ends by reading and writing the
 * order-status DAO directly and running the silent check-in mappers on a hand-made stream.
 */
package com.zalmelix.android.app.lastmile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miroro.checkinsdk.location.LocationService;
import com.miroro.checkinsdk.rest.pegasus.model.PegasusOrder;
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager;
import com.zalmelix.android.lastmile.BaseLastMileCheckinManager;
import com.zalmelix.android.lastmile.db.OrderStatusDao;
import com.zalmelix.android.lastmile.model.OrderStatusEntity;
import com.zalmelix.android.R;
import com.zalmelix.android.app.location.CheckInLocationActivity;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.orders.OrdersStandIn;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * The signed-in shopper's collection order is offered for store check-in once the home page has
 * loaded the orders; before collection day its details show the store's address under the collection
 * words, with no spinner left; on collection day they show "Checkin". With the location permission
 * refused, the tap opens the check-in location screen that asks for it; with it allowed, the tap
 * sends the check-in from the device's position (the check-in SDK's location service) and the
 * status that comes back shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCheckInTest {
    /**
     * Every path given to call is appended to this base, so paths carry no leading slash.
     */
    private static final String PLAIN = "http://groceries.shop.example/api/";
    /**
     * Shared by the whole class: started once before any test and stopped after all of them.
     */
    private static BackendServer server;
    /**
     * Full Set-Cookie values from earlier responses, at most one per cookie name; call sends their
     * name=value parts back, so the login made in placeCollectionOrder holds for the calls after
     * it.
     */
    private final List<String> cookies = new ArrayList<>();
    /**
     * Start time of the slot placeCollectionOrder picked, in a form OffsetDateTime.parse accepts;
     * it stays null until that method has found an available slot.
     */
    private String slotStart;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // The test sets this property and never resets it, and system properties live as long as
        // the JVM, so it is cleared here before later classes run.
        System.clearProperty("stub.clockHours");
        server.stop();
    }

    /**
     * Each round runs the main-looper tasks due in the next 100 ms, then sleeps 100 ms of real
     * time so Rx io threads and HTTP replies can progress; 300 rounds is about 30 s. It returns
     * without failing when the rounds run out, so the assertion after each wait is what reports a
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void collectionOrderIsCheckedInFromItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean bootstrapped = new AtomicBoolean();
        // observeForever needs no lifecycle owner; the flag is set on the first value the
        // bootstrap LiveData emits.
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // The login runs on the io scheduler and its result is dropped; the wait below is what
        // orders it before the rest of the test.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        // Both conditions are needed: bootstrap may finish before the login has been recorded.
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        String orderId = placeCollectionOrder();
        // The check-in maps key comes from Firebase Remote Config on a device.
        app.getSharedPreferences("GENERAL_PREFS", 0).edit()
                .putString("PREF_GOOGLE_MAPS_API_KEY", "{\"checkin_sdk_maps_api_key\":\"test-key\"}").commit();
        // before then, its details show the store under the collection words, and no spinner once loaded
        AsdaActivity early = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // The app's OrderManager must have loaded the new order and classed it as not a legacy
        // check-in order before the orders tab can list it.
        waitFor(() -> OrderManager.get().getViewOrder(orderId) != null && !OrderManager.get().isLegacyCheckinOrder(orderId));
        openOrder(early, orderId);
        // The collection-details heading appearing anywhere under the decor view marks the details
        // page as shown.
        waitFor(() -> OrdersStandIn.findText(early.getWindow().getDecorView(), app.getString(R.string.collection_details)) != null);
        // The details view is the child fragment tagged "OrderDetails" of the top OrderFragment;
        // the cast fails if another fragment is on top.
        View details = ((OrderFragment) early.getFragmentSwitcher().getTopFragment()).getChildFragmentManager().findFragmentByTag("OrderDetails").getView();
        TextView store = details.findViewById(R.id.delivery_address);
        // isShown is true only when the view and all its ancestors are visible and attached;
        // length() > 0 rules out an empty address.
        assertTrue("the store's address: " + store.getText(), store.isShown() && store.length() > 0);
        assertFalse("no spinner once loaded", details.findViewById(R.id.taxonomy_loading_view).isShown());

        // collection day: an hour before the slot, when the order can no longer be changed
        System.setProperty("stub.clockHours", String.valueOf(
                Duration.between(OffsetDateTime.now(), OffsetDateTime.parse(slotStart)).toHours()));
        // the device is on its way, about a mile from the store
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(53.79);
        position.setLongitude(-1.57);
        position.setTime(System.currentTimeMillis());
        // Robolectric stores this as the provider's last known location and hands it to any
        // listener registered for GPS updates.
        shadowOf(locations).simulateLocation(position);

        // the signed-in home page loads the orders and asks the check-in SDK which can be checked in
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // The order may still be loaded from the first activity, so this wait can pass at once.
        waitFor(() -> OrderManager.get().getViewOrder(orderId) != null && !OrderManager.get().isLegacyCheckinOrder(orderId));
        // waitFor never fails, so this assertion is what reports an order still classed as legacy.
        assertFalse("offered for check-in by the check-in SDK", OrderManager.get().isLegacyCheckinOrder(orderId));

        View root = main.getWindow().getDecorView();
        openOrder(main, orderId);
        waitFor(() -> main.findViewById(R.id.last_mile_checkin_button) != null);
        Button checkin = main.findViewById(R.id.last_mile_checkin_button);
        TextView status = main.findViewById(R.id.order_status);
        // contentEquals compares the characters of whatever CharSequence the view holds, so styled
        // text still matches.
        waitFor(() -> checkin.isShown() && "Order Ready".contentEquals(status.getText()));
        assertEquals(app.getString(R.string.checkin), checkin.getText().toString());
        // findText returning null means no view under the decor carries the cancel-order text.
        assertNull("no other order action is shown", OrdersStandIn.findText(root, app.getString(R.string.cancel_order)));

        // refused permission: the tap opens the screen that asks for it
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric records the activity the click starts instead of launching it, so the intent
        // is fetched from the shadow below.
        checkin.performClick();
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        Intent[] asked = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is stored inside the
        // condition that ends the wait.
        waitFor(() -> (asked[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CheckInLocationActivity.class.getName(), asked[0].getComponent().getClassName());
        assertEquals(orderId, asked[0].getStringExtra("check_in_order_id"));
        // it asks with one worded button: no blank button, spinner or line under it
        ActivityController<CheckInLocationActivity> allowing = Robolectric.buildActivity(CheckInLocationActivity.class, asked[0]).setup();
        // The controller is kept so the screen's lifecycle can be paused and resumed below, as on
        // return from the permission dialog.
        CheckInLocationActivity allow = allowing.get();
        assertFalse("no blank second button", allow.findViewById(R.id.secondary_action).isShown());
        android.widget.ImageView picture = allow.findViewById(R.id.location_allowed);
        // Height stays 0 until the view has been laid out, so the assertion below waits for a
        // layout pass.
        waitFor(() -> picture.getHeight() > 0);
        assertTrue("the page's picture shows", picture.isShown() && picture.getDrawable() != null && picture.getHeight() > 0);
        assertFalse(allow.findViewById(R.id.loading_view).isShown());
        // A null lookup means the layout holds no such view at all, which is stronger than it
        // being hidden.
        assertNull("no blank line", allow.findViewById(R.id.shelf_item_cost));

        // allowed: the check-in is sent from the device's position and its status shows
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // back from the system's permission dialog, the screen itself starts the check-in
        allowing.pause().resume();
        // peekNextStartedService leaves the intent queued, so the service the screen started stays
        // first in line.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertNotNull("the screen itself starts the check-in", shadowOf(app).peekNextStartedService());
        // This tap's service start is queued behind the one the screen made.
        checkin.performClick();
        Intent[] service = new Intent[1];
        // Services come off Robolectric's queue first in, first out, so this takes the screen's
        // start.
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(LocationService.class.getName(), service[0].getComponent().getClassName());
        // the system runs the started service (Robolectric only records it)
        Robolectric.buildService(LocationService.class, service[0]).create().startCommand(0, 1);
        // The status changes only after the service created below has handled its start command.
        waitFor(() -> "On Your Way".contentEquals(status.getText()));
        assertEquals("On Your Way", status.getText().toString());
        // The button's label changes together with the status.
        assertEquals(app.getString(R.string.labelOnYourWay), checkin.getText().toString());

        // with two more orders stored, the ids read back hold every stored order, not the first row's alone
        OrderStatusDao dao = ((BaseLastMileCheckinManager) ASDALastMileCheckinManager.Companion.getInstance(app)).getDb().orderStatusDao();
        // Only the ids are set; the read below looks at ids alone.
        OrderStatusEntity first = new OrderStatusEntity(), second = new OrderStatusEntity();
        first.setOrderId(1L);
        second.setOrderId(2L);
        Thread storing = new Thread(() -> dao.insertAll(first, second));
        storing.start();
        // Joining makes both rows stored before the read that follows.
        storing.join();
        // blockingFirst waits for the Flowable's first emission, the list of ids stored at that
        // moment.
        Object ids = ((Flowable<?>) dao.getAllOrderIds()).blockingFirst();
        // containsAll tolerates other stored rows, such as the order checked in above.
        assertTrue("every stored order's id: " + ids, ids instanceof List && ((List<?>) ids).containsAll(Arrays.asList(1L, 2L)));

        // silent check-in of a stored order on its way lists it once, though its row is read twice
        ASDALastMileCheckinManager manager = (ASDALastMileCheckinManager) ASDALastMileCheckinManager.Companion.getInstance(app);
        OrderStatusEntity onItsWay = new OrderStatusEntity();
        // Its id 3L matches the order whose id is the string "3" below.
        onItsWay.setOrderId(3L);
        onItsWay.setOrderStatus("On Your Way");
        Thread storingThird = new Thread(() -> dao.insert(onItsWay));
        storingThird.start();
        storingThird.join();
        ViewOrderResponse.Order third = new ViewOrderResponse.Order();
        third.orderId = "3";
        List<ViewOrderResponse.Order> orders = Collections.singletonList(third);
        // Filled by the mappers with the orders they check in.
        List<PegasusOrder> checkingIn = new ArrayList<>();
        // The same row is emitted twice to act as two reads; take(5, SECONDS) ends the stream
        // after at most 5 s, so blockingSubscribe returns even if the flatMap never completes.
        Flowable.just(onItsWay, onItsWay).flatMap(manager.new SilentCheckinFlatMap(orders, checkingIn))
                .map(manager.new SilentCheckinMapperFirst(orders, checkingIn)).take(5, TimeUnit.SECONDS).blockingSubscribe();
        // Two emissions of one stored order still give one entry.
        assertEquals(1, checkingIn.size());
    }

    /** On the orders tab, taps the order's row. */
    private static void openOrder(AsdaActivity main, String orderId) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_orders);
        // Selecting the tab runs the bottom bar's listener; the list then loads and shows the
        // order id.
        View root = main.getWindow().getDecorView();
        waitFor(() -> OrdersStandIn.findText(root, orderId) != null);
        // The match may be a label inside the row, so the next line climbs its ancestors to the
        // first one with a click listener.
        View row = OrdersStandIn.findText(root, orderId);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    /** Books the first free collection slot and places an order of two products on the stand-in, paid by a card. */
    private String placeCollectionOrder() throws Exception {
        // Signs the same shopper in over HTTP; the cookies it returns go with every later call.
        call("POST", "v1/login", "{\"username\":\"shopper@shop.example\",\"password\":\"Password1\"}");
        // the card that pays (its security code goes with the order)
        call("POST", "v1/card", "{\"cards\":[{\"nameOnCard\":\"Sam Shopper\",\"last4Digits\":\"1111\",\"cardBrand\":\"Visa\","
                + "\"expiryMonth\":6,\"expiryYear\":2030}]}");
        // The cart id sits at data.cart.cart_metadata.cart_id in the reply.
        String cartId = call("GET", "carts", null).getAsJsonObject("data").getAsJsonObject("cart")
                .getAsJsonObject("cart_metadata").get("cart_id").getAsString();
        // Adds two products, six of the first SKU and two of the second.
        call("POST", "carts/" + cartId + "/items", "{\"data\":{\"items\":["
                + "{\"sku_id\":\"910000012\",\"quantity\":6},{\"sku_id\":\"910000001\",\"quantity\":2}]}}");
        String slotId = null;
        // Asks for in-store pickup slots, listed by day, each with its slots.
        JsonObject slots = call("POST", "v3/slot/view", "{\"data\":{\"service_info\":{\"fulfillment_type\":\"INSTORE_PICKUP\"}}}");
        for (JsonElement day : slots.getAsJsonObject("data").getAsJsonArray("slot_days")) {
            for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("slots")) {
                JsonObject info = slot.getAsJsonObject().getAsJsonObject("slot_info");
                // The slotId == null guard keeps the first available slot in day order: with slots
                // FULL, AVAILABLE(a), AVAILABLE(b) it keeps a and a's start time.
                if (slotId == null && "AVAILABLE".equals(info.get("status").getAsString())) {
                    slotId = info.get("slot_id").getAsString();
                    slotStart = info.get("start_time").getAsString();
                }
            }
        }
        call("POST", "v3/slots/reserve", "{\"data\":{\"slot_info\":{\"slot_id\":\"" + slotId + "\"}}}");
        // Creates a purchase order from the session's cart with an empty JSON body.
        String poId = call("POST", "purchase-orders", "{}").getAsJsonObject("data").getAsJsonObject("purchase_order")
                .get("purchase_order_id").getAsString();
        // Confirms the order with the card's security code; the returned id is the one the orders
        // tab is searched for.
        return call("PUT", "purchase-orders/" + poId + "?confirm_order=true", "{\"data\":{\"security_code\":\"123\"}}")
                .getAsJsonObject("data").getAsJsonObject("purchase_order").get("purchase_order_id").getAsString();
    }

    /**
     * Returns the reply parsed as a JSON object and throws AssertionError with the method, path,
     * status and body for any status of 400 or more.
     */
    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PLAIN + path).openConnection();
        c.setRequestMethod(method);
        StringBuilder cookie = new StringBuilder();
        // Only the name=value part before the first ";" is sent: stored "a=1; Path=/" and "b=2"
        // give the header "a=1; b=2".
        for (String k : cookies) cookie.append(cookie.length() == 0 ? "" : "; ").append(k.split(";")[0]);
        if (cookie.length() > 0) c.setRequestProperty("Cookie", cookie.toString());
        // GET calls pass a null body, so they send no content type and open no output stream.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the status code sends the request and waits for the reply.
        int status = c.getResponseCode();
        for (String h : c.getHeaderFields().keySet()) {
            // Header names are compared without case; the status line's null key never matches.
            if (!"Set-Cookie".equalsIgnoreCase(h)) continue;
            for (String s : c.getHeaderFields().get(h)) {
                String name = s.substring(0, s.indexOf('='));
                // A newer cookie replaces an older one with the same name: after "a=1" and then
                // "a=2", only "a=2" is kept.
                cookies.removeIf(k -> k.startsWith(name + "="));
                cookies.add(s);
            }
        }
        // getInputStream throws for error statuses, so error replies are read from the error
        // stream instead.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String text = buf.toString(StandardCharsets.UTF_8);
        if (status >= 400) throw new AssertionError(method + " " + path + " -> " + status + " " + text);
        // The reply's top level must be a JSON object, or getAsJsonObject throws.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
