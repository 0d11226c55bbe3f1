package com.zalmelix.android.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/** J9: a term typed in the header's search box opens the search results with the matching products. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void typedTermShowsMatchingProducts() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash.get()).getNextStartedActivity();
            if (main == null) Thread.sleep(100);
        }
        assertNotNull(main);
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main).setup().get();
        settle();

        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        search.setIconified(false);
        search.setQuery("milk", true);
        settle();

        Fragment top = activity.getFragmentSwitcher().getTopFragment();
        assertTrue("search results are shown: " + top, top instanceof ShelfRecipesTabbedFragment);
        RecyclerView list = top.getView().findViewById(R.id.product_listing_container_rv);
        assertEquals("the two milk products of the catalogue", 2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.item_title);
        TextView price = list.getChildAt(0).findViewById(R.id.item_cost);
        assertEquals("Semi Skimmed Milk 4 pints", title.getText().toString());
        assertEquals("£1.45", price.getText().toString());
    }
}
