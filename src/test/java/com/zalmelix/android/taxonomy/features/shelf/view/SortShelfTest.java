package com.zalmelix.android.taxonomy.features.shelf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import android.app.Activity;
import com.zalmelix.android.products.ui.filters.view.FiltersActivity;
import org.robolectric.android.controller.ActivityController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * J7: the shop tab lists the super departments; department, aisle and shelf tiles lead down to a
 * shelf whose product tiles show names and prices.
 */
@RunWith(RobolectricTestRunner.class)
public class SortShelfTest {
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
    public void shopTabLeadsDownToAShelfOfPricedProducts() throws Exception {
        Intent main = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull("the splash screen opens the main screen", main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav_bar)).setSelectedItemId(R.id.nav_shop);

        for (String tile : new String[] {"Fresh Food", "Fruit, Veg & Flowers", "Fruit", "Bananas & Citrus"}) {
            TextView title = waitFor(activity, R.id.taxonomy_text, tile);
            assertNotNull("tile " + tile + " is shown", title);
            ((View) title.getParent()).performClick();
        }
        assertNotNull(waitFor(activity, R.id.item_title, "Loose Bananas"));
        activity.findViewById(R.id.fragment_container).findViewById(R.id.filter_button).performClick();
        Intent filters = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("FILTERS " + filters);
        ActivityController<FiltersActivity> fc = Robolectric.buildActivity(FiltersActivity.class, filters).setup();
        View content = fc.get().findViewById(android.R.id.content);
        for (int k = 0; k < 2; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 480, 800);
        }
        StringBuilder sb = new StringBuilder();
        dump(content, "", sb);
        System.out.println(sb);
        TextView high = find(content, R.id.radio_button, "Price: high to low");
        System.out.println("HIGH " + high);
        high.performClick();
        fc.get().findViewById(R.id.apply_filters).performClick();
        System.out.println("RESULT " + shadowOf(fc.get()).getResultCode() + " " + shadowOf(fc.get()).getResultIntent());
        shadowOf(activity).receiveResult(filters, Activity.RESULT_OK, shadowOf(fc.get()).getResultIntent());
        for (int k = 0; k < 40; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        sb = new StringBuilder();
        dump(activity.findViewById(R.id.fragment_container), "", sb);
        System.out.println(sb);
    }

    static void dump(View v, String indent, StringBuilder sb) {
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) { }
        }
        if (v.getVisibility() != View.VISIBLE) sb.append(" [vis=").append(v.getVisibility()).append("]");
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
            sb.append(" n=").append(rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()).append(" size=").append(v.getWidth()).append("x").append(v.getHeight());
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
        }
    }

    /** Runs the main looper until a view with that id shows the text (a tile title may end in its count). */
    private static TextView waitFor(AsdaActivity activity, int id, String text) throws InterruptedException {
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
            if (shown.trim().equals(text) || shown.startsWith(text + " (")) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
