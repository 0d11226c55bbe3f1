/*
 * Starts the app from its splash screen and walks the shop tab's tiles down to a fish shelf, then
 * records the product titles in screen order. It opens the filter screen from the started intent,
 * picks the sort option and hands the result back by hand, then polls until the titles come in the
 * new order. waitFor and find match titles by id and text, allowing text after a space, and titles
 * and collect gather every shown title depth first. The server is started once for the class on
 * port 443.
 */
package com.zalmelix.android.taxonomy.features.shelf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.products.ui.filters.view.FiltersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendServer;

/** On a shelf, the filter screen's "Price: high to low" re-orders the product tiles. */
@RunWith(RobolectricTestRunner.class)
public class SortShelfTest {
    /**
     * One server for all tests of the class, started before and stopped after them.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void priceHighToLowReordersTheShelf() throws Exception {
        Intent main = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 300 rounds of idling and 100 ms sleeps, about 30 seconds, wait for the splash
        // screen to start the main screen.
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull("the splash screen opens the main screen", main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_shop);
        // Each tap opens the next level, so every tile is awaited only after the tap on the one
        // before it.
        for (String tile : new String[] {"Fresh Food", "Meat, Poultry & Fish", "Fish", "Fresh Fish"}) {
            TextView title = waitFor(activity, R.id.taxonomy_text, tile);
            assertNotNull("tile " + tile + " is shown", title);
            ((View) title.getParent()).performClick();
        }
        String salmon = "Salmon Fillets 2 pack 240g", cod = "Cod Fillets 2 pack 260g";
        // The last title in the default order is awaited before the order is read, so both titles
        // are there: salmon, then cod.
        assertNotNull(waitFor(activity, R.id.item_title, cod));
        assertEquals(Arrays.asList(salmon, cod), titles(activity));

        activity.findViewById(R.id.filter_button).performClick();
        // Robolectric records the filter screen's start without running it, so the screen is built
        // by hand from the recorded intent.
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the Filter button opens the filter screen", filter);
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, filter.intent).setup().get();
        assertEquals("Clear all", ((TextView) filters.findViewById(R.id.clear_all_filters)).getText().toString());
        assertEquals("Apply", ((TextView) filters.findViewById(R.id.apply_filters)).getText().toString());
        // With empty text, find matches a shown note whose text is empty or starts with a space,
        // so this asserts that no such note is shown.
        assertNull("no blank note line under a header", find(filters.findViewById(R.id.recylerView), R.id.nutrition_note, ""));
        TextView highToLow = find(filters.findViewById(R.id.recylerView), R.id.radio_button, "Price: high to low");
        assertNotNull("the sort option is listed", highToLow);
        highToLow.performClick();
        filters.findViewById(R.id.apply_filters).performClick();
        // The filter screen's result code and data are handed back to the shelf by hand, with the
        // request intent, as the framework does when a started screen finishes.
        shadowOf(activity).receiveResult(filter.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());

        List<String> sorted = Arrays.asList(cod, salmon);
        // Polls up to 100 rounds of 100 ms until the titles come in the new order; the assertion
        // after the loop reports any other order.
        for (int i = 0; i < 100 && !sorted.equals(titles(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(sorted, titles(activity));
    }

    /** The product tile titles shown on the screen, top to bottom. */
    private static List<String> titles(AsdaActivity activity) {
        // Walks the fragment container depth first, which gives the titles top to bottom for tiles
        // laid out in a column.
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.fragment_container), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only shown views with the title id are taken, and each is cast to TextView to read its
        // text.
        if (v.getId() == R.id.item_title && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs the main looper until a view with that id shows the text (a tile title may end in its count). */
    private static TextView waitFor(Activity activity, int id, String text) throws InterruptedException {
        // 100 rounds of idling and 100 ms sleeps give about 10 seconds before null is returned.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(activity.findViewById(R.id.fragment_container), id, text);
            if (found != null) return found;
            Thread.sleep(100);
        }
        return null;
    }

    private static TextView find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            String shown = ((TextView) v).getText().toString();
            // A title matches when it equals the text or goes on after a space: "Fish" matches
            // "Fish (12)", but not "Fresh Fish" or "Fishcakes".
            if (shown.equals(text) || shown.startsWith(text + " ")) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched depth first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
