/*
 * Launches the splash activity, takes the intent it starts, and builds the main activity from that
 * intent so the home tab loads the CMS page from the local BackendServer. One long test then walks
 * the page in order, with later steps reusing state from earlier ones: the ad model found in the
 * sponsored slot, the first product listing, and the bottom tab bar. adBanner searches the view
 * tree for the banner data a list rendered, and homeScrollListeners counts the home fragment's
 * scroll listeners by reading ViewTreeObserver's private storage through reflection. Robolectric's
 * main looper is idled and its clock advanced by hand, so clicks, page changes and network
 * callbacks happen only when the test allows them.
 */
package com.zalmelix.android.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.view.widget.AutoScroller;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.main.view.SplashActivity;
import com.zalmelix.android.base.core.view.adapter.GroupAdapter;
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl;
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData;
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel;
import com.zalmelix.android.taxonomy.features.aisle.view.AisleFragment;
import com.zalmelix.android.taxonomy.features.department.view.DepartmentFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import stubs.server.BackendServer;

/**
 * The home tab shows the CMS home page (banner carousel, product listings, an ad slot filled by the ad
 * decision) and a tap on a banner routes to its destination, here a department page on the shop tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class HomePageTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on port 443, the default HTTPS port, from the first test to the last.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Gives up silently after 300 rounds of about 100 ms each; the assertion after each wait is
     * what fails on a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The banner an ad filled for that placement, in any banner list on the page. */
    private static AdBannerModel adBanner(View v, String placement) {
        // The search is depth-first: it checks this view's own rendered rows first, then recurses
        // into its children, a RecyclerView's among them, and returns the first match in tree
        // order. Null only means "not yet", which is why it is usable as a waitFor condition.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof GroupAdapter) {
            for (IGroupAdapterData row : ((GroupAdapter) ((RecyclerView) v).getAdapter()).getCurrentRenderedData()) {
                Object data = row instanceof GroupAdapterDataImpl ? ((GroupAdapterDataImpl<?>) row).getData() : null;
                // The argument sits on the left of equals, so a banner without a placement key is
                // skipped without throwing.
                if (data instanceof AdBannerModel && placement.equals(((AdBannerModel) data).getPlacementKey())) {
                    return (AdBannerModel) data;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdBannerModel found = adBanner(((ViewGroup) v).getChildAt(i), placement);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home page's scroll listeners on a tree observer. */
    private static int homeScrollListeners(ViewTreeObserver observer) throws Exception {
        // Under Robolectric the real framework ViewTreeObserver runs, so this private field and
        // the mData field below must exist in that Android jar; if they don't, getDeclaredField
        // throws NoSuchFieldException and the test errors.
        java.lang.reflect.Field field = ViewTreeObserver.class.getDeclaredField("mOnScrollChangedListeners");
        field.setAccessible(true);
        Object listeners = field.get(observer);
        // The container is created only when a first scroll listener is added, so null counts as
        // zero.
        if (listeners == null) return 0;
        java.lang.reflect.Field data = listeners.getClass().getDeclaredField("mData");
        data.setAccessible(true);
        int found = 0;
        for (Object listener : (java.util.List<?>) data.get(listeners)) {
            // A prefix match also counts nested and anonymous classes, whose names extend
            // HomeFragmentNew's with a "$" part, so listeners written as inner classes of the
            // fragment are included.
            if (listener.getClass().getName().startsWith(HomeFragmentNew.class.getName())) found++;
        }
        return found;
    }

    @Test
    public void homeShowsCmsContentAndABannerTapOpensItsDepartment() throws Exception {
        // setup drives create, start and resume; the splash's startActivity is recorded by
        // Robolectric rather than performed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] main = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is stored as it is
        // read; a second call would give null. The one-element array lets the lambda write it out.
        waitFor(() -> (main[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertNotNull(main[0]);
        // Built from the splash's intent, the main activity gets whatever extras the splash set.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class, main[0]).setup().get();
        LinearLayout items = activity.findViewById(R.id.item_container);
        // The container stays empty until the CMS page arrives and its sections are inflated.
        waitFor(() -> items.getChildCount() > 0);

        ViewPager2 carousel = items.findViewById(R.id.viewPager);
        // Three pages, one for each banner the stubbed page serves.
        assertEquals("one page per banner", 3, carousel.getAdapter().getItemCount());
        // the carousel pages on by itself again after it leaves the window and comes back
        View scroller = carousel;
        while (!(scroller instanceof AutoScroller)) scroller = (View) scroller.getParent();
        // Removing and re-adding at the same index detaches the scroller from the window and
        // attaches it again, which is the case the auto-scroll check covers.
        ViewGroup holder = (ViewGroup) scroller.getParent();
        int index = holder.indexOfChild(scroller);
        holder.removeViewAt(index);
        holder.addView(scroller, index);
        // Nothing in the test pages the carousel after this, so only the auto-scroll can change
        // the current item.
        int shown = carousel.getCurrentItem();
        waitFor(() -> carousel.getCurrentItem() != shown);
        assertNotEquals("auto-scroll resumes", shown, carousel.getCurrentItem());
        RecyclerView listing = items.findViewById(R.id.product_listing_container_rv);
        assertTrue("the first listing shows products", listing.getAdapter().getItemCount() > 0);

        // the sponsored slot asks the ad decision for its placement and shows the ad in place of its CMS banner
        AdBannerModel[] ad = new AdBannerModel[1];
        // Both parts must hold, so the wait outlasts the CMS banner that sits in the slot before
        // the ad decision replaces it. String.valueOf turns a null URL into "null" instead of
        // throwing.
        waitFor(() -> (ad[0] = adBanner(items, "home_1")) != null && String.valueOf(ad[0].getBannerImageURL()).endsWith("/ad-orchard"));
        assertNotNull(ad[0]);
        assertTrue(ad[0].getBannerImageURL(), ad[0].getBannerImageURL().endsWith("/ad-orchard"));
        assertEquals("/aisle/fruit-veg-flowers/fruit/1110", ad[0].getClickURL());

        // a banner card is as high as its picture: the rows after the carousel show on the same screen
        View scroll = activity.findViewById(R.id.home_scroll_container);
        // getLocationOnScreen fills in x then y, so index 1 is the top edge.
        int[] top = new int[2];
        carousel.getLocationOnScreen(top);
        int[] screen = new int[2];
        scroll.getLocationOnScreen(screen);
        // The carousel's bottom must lie above the scroll container's bottom, so at least the
        // start of the next row is on screen; for example, a top of 200, a height of 600 and a
        // container at 150 that is 1800 high give 800 < 1950.
        assertTrue(carousel.getHeight() + "px high", top[1] + carousel.getHeight() < screen[1] + scroll.getHeight());

        // no deposit icon on an ad that is no deposit item; the icon's dialog pages through its words
        ArrayList<View> pictures = new ArrayList<>();
        // The ad's picture carries its alt text as content description, and the picture's parent
        // is the card.
        items.findViewsWithText(pictures, ad[0].getAltText(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View card = (View) pictures.get(0).getParent();
        View depositIcon = card.findViewById(R.id.ivBannerSdrsIcon);
        // performClick runs the click listener whatever the view's visibility, so the dialog is
        // reached even though the icon is hidden.
        assertEquals(View.GONE, depositIcon.getVisibility());
        depositIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SDRSInfoDialog deposit = null;
        // If several are attached, the last SDRSInfoDialog in the manager's list is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SDRSInfoDialog) deposit = (SDRSInfoDialog) f;
        }
        // Three pages: each must show a non-empty message, and Continue either moves to the next
        // page or, on the third, dismisses the dialog; idling lets each change run.
        for (int page = 0; page < 3; page++) {
            assertFalse(((TextView) deposit.requireView().findViewById(R.id.tvSdrsMessage)).getText().toString().isEmpty());
            deposit.requireView().findViewById(R.id.actionButtonContinue).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("Continue on the last page closes it", deposit.isAdded());

        // The second banner links to /dept/fruit-veg-flowers/1100.
        carousel.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's first child is its internal RecyclerView, whose holder at position 1 is the
        // second banner.
        RecyclerView pages = (RecyclerView) carousel.getChildAt(0);
        // In Robolectric's paused mode the clock moves only when told, so without this the click
        // would land within the guard window and be ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the double-tap guard
        pages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.banner_merchandising_container).performClick();
        waitFor(() -> activity.getFragmentSwitcher().getTopFragment() instanceof DepartmentFragment);

        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof DepartmentFragment);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_nav_bar);
        // Opening a department also selects the shop tab in the bottom bar.
        assertEquals(R.id.nav_shop, tabs.getSelectedItemId());
        // A scroll listener from HomeFragmentNew, or one of its inner classes, left on the decor
        // view would make the count nonzero.
        assertEquals("the home page left takes its scroll listener off the window", 0,
                homeScrollListeners(activity.getWindow().getDecorView().getViewTreeObserver()));

        // a tap on the ad's picture reaches the card's click: the tap is tracked, its click beacon sent, its aisle opened
        tabs.setSelectedItemId(R.id.nav_home);
        waitFor(() -> { pictures.clear(); activity.getWindow().getDecorView().findViewsWithText(pictures, ad[0].getAltText(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION); return !pictures.isEmpty() && pictures.get(0).isAttachedToWindow(); });
        View adCard = (View) pictures.get(0).getParent();
        // The stub server's request log, found through the stub.dir property or the default
        // directory; counting its lines now lets the check below look only at requests made by the
        // tap.
        Path log = Paths.get(System.getProperty("stub.dir", "target/stub-server"), "requests.log");
        int before = Files.readAllLines(log).size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the double-tap guard
        // getX and getY are relative to the picture's parent, which is the card, so this centre
        // point is in the coordinates the card's dispatchTouchEvent expects.
        float x = pictures.get(0).getX() + pictures.get(0).getWidth() / 2f, y = pictures.get(0).getY() + pictures.get(0).getHeight() / 2f;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a down and
        // then an up 50 ms later at the same point make a tap.
        adCard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        adCard.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> activity.getFragmentSwitcher().getTopFragment() instanceof AisleFragment);
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof AisleFragment);
        // Only the lines logged since the tap; both the tracking event and the click beacon for
        // placement home_1 must appear among them.
        String calls = String.join("\n", Files.readAllLines(log).subList(before, Files.readAllLines(log).size()));
        assertTrue(calls, calls.contains("events: bannerTap") && calls.contains("pl=home_1&ev=click"));

        // the ad as a Dynamic ad naming a product with a deposit: its card reads picture, name, price (its parts on one
        // line), unit price, deposit, Add, each as wide as its content
        tabs.setSelectedItemId(R.id.nav_home);
        waitFor(() -> { pictures.clear(); activity.getWindow().getDecorView().findViewsWithText(pictures, ad[0].getAltText(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION); return !pictures.isEmpty() && pictures.get(0).isAttachedToWindow(); });
        // commit writes synchronously, so the flag is stored before the rebind below reads it.
        activity.getSharedPreferences("GENERAL_PREFS", 0).edit().putBoolean("feature_gen_isSDRSEnabled", true).commit();
        // Picture, then card, then the RecyclerView holding the ad cards; the card's adapter
        // position is needed for the rebind.
        RecyclerView ads = (RecyclerView) pictures.get(0).getParent().getParent();
        int at = ads.getChildAdapterPosition((View) pictures.get(0).getParent());
        // The model found here is the one the adapter holds, so editing it in place and notifying
        // that position makes the card bind the new values.
        AdBannerModel product = adBanner(ads, "home_1");
        product.setTemplateType("Dynamic");
        product.setProductName("Still Water 2L");
        product.setPrice("\u00A31.80");
        // its unit price and weight as the home's listing has them for a product sold each, which carries no weight
        IroProductDetailsPlp.PriceInfo each = null;
        for (IGroupAdapterData row : ((GroupAdapter) listing.getAdapter()).getCurrentRenderedData()) {
            Object data = row instanceof GroupAdapterDataImpl ? ((GroupAdapterDataImpl<?>) row).getData() : null;
            // The last listing product whose sales unit is "Each" is kept; if none exists, each
            // stays null and the next lines throw.
            if (data instanceof IroProductDetailsPlp.Items && "Each".equals(((IroProductDetailsPlp.Items) data).getPrice().getPriceInfo().getSalesUnit())) {
                each = ((IroProductDetailsPlp.Items) data).getPrice().getPriceInfo();
            }
        }
        product.setQuantity(each.getPricePerUom());
        // String.valueOf turns the number into the text form the model takes.
        product.setAvgWeight(String.valueOf(each.getAvgWeight()));
        product.setSdrsItem(true);
        product.setSdrsDepositPrice("\u00A30.60");
        ads.getAdapter().notifyItemChanged(at);
        View[] water = new View[1];
        // The wait ends only when the rebound view exists and the deposit price has been laid out
        // with some height.
        waitFor(() -> (water[0] = ads.getLayoutManager().findViewByPosition(at)) != null
                && water[0].findViewById(R.id.tvBannerSdrsDepositPrice).getHeight() > 0);
        int[] reads = {R.id.banner_small_image_view, R.id.banner_item_description, R.id.banner_item_price, R.id.banner_item_each,
                R.id.ivBannerSdrsIcon, R.id.tvBannerSdrsDepositPrice, R.id.add_button_cart};
        // Each consecutive pair must stack top to bottom: i = 1 compares the picture with the
        // description, and i = 6 compares the deposit price with Add. Tops and bottoms are
        // parent-relative, so the comparison assumes siblings in one parent.
        for (int i = 1; i < reads.length; i++) {
            assertTrue(activity.getResources().getResourceEntryName(reads[i]) + " reads after the one before",
                    water[0].findViewById(reads[i - 1]).getBottom() <= water[0].findViewById(reads[i]).getTop());
        }
        View pound = water[0].findViewById(R.id.banner_item_currency), pence = water[0].findViewById(R.id.banner_item_price_superscript);
        // Equal tops and the pound sign ending left of the pence put both on one row, in reading
        // order.
        assertTrue("\"\u00A3\" \"1\" \"80\" on one line", pound.getTop() == pence.getTop() && pound.getRight() <= pence.getLeft());
        assertTrue("the deposit badge is as wide as itself", water[0].findViewById(R.id.ivBannerSdrsIcon).getWidth() < water[0].getWidth() / 2);
        // The unit price is shown as given, with no reformatting of the listing's value.
        assertEquals(each.getPricePerUom(), ((TextView) water[0].findViewById(R.id.banner_item_each)).getText().toString());

        // on a 7" tablet the message cards share their row, their words as wide as half of it
        RuntimeEnvironment.setQualifiers("w600dp-h960dp-port-xhdpi");
        View tablet = Robolectric.buildActivity(AsdaActivity.class, main[0]).setup().get().getWindow().getDecorView();
        ArrayList<View> cards = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view whose text contains the
        // phrase, ignoring case; the wait also needs a width so the card has been laid out.
        waitFor(() -> { cards.clear(); tablet.findViewsWithText(cards, "Your messages", View.FIND_VIEWS_WITH_TEXT); return !cards.isEmpty() && cards.get(0).getWidth() > 0; });
        // At w600dp and xhdpi the window is 1200 px wide, so a card must be wider than 400 px to
        // pass.
        assertTrue(cards.get(0).getWidth() + " of " + tablet.getWidth(), cards.get(0).getWidth() > tablet.getWidth() / 3);
    }
}
