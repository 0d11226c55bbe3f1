/*
 * Signs the seeded shopper in, hearts a product through FavoritesManager and a recipe through
 * RecipesManager, and waits for each to be saved before building the main activity, so the
 * favourites screen loads with both already stored. It then switches to the favourites fragment
 * and reads what it rendered: the product grid through listsProduct, the Recipes tab's rows
 * through recipeHeart, and the search box, whose submit must move to the shop fragment. Every
 * asynchronous step is followed by waitFor, which pumps the main looper so LiveData observers,
 * callbacks and fragment transactions posted there can run. A local BackendServer answers the
 * app's calls for the whole class.
 */
package com.zalmelix.android.favourites.features.favorites.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.shop.FavoritesFragment;
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment;
import com.zalmelix.android.base.core.view.adapter.GroupAdapter;
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl;
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.search.view.ExtendedSearchView;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/** A signed-in shopper hearts a product and a recipe and the favourites tab lists them; a search from the tab goes to the shop tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-port-xxhdpi")
public class FavouritesTest {
    /**
     * Shared by the whole class: started before the first test and stopped after the last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Bound to port 443, the default HTTPS port, for as long as the class runs.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 300 times, with a 100 ms sleep each time, so it gives up after about 30
     * seconds; it never fails by itself, and the callers' assertions afterwards report a timeout.
     * The condition is checked before each idle, so one that already holds returns at once without
     * running pending main-thread work.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Robolectric's main looper runs posted tasks only when idled, so without this no
            // observer or main-thread callback would fire while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        AtomicBoolean bootstrapped = new AtomicBoolean();
        // observeForever needs no lifecycle owner and is never removed here; any emission sets the
        // flag, whatever value it carries.
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // The login runs on an io thread and its result is discarded; success is read only through
        // the bootstrap flag and the logged-in state below.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        // Both must hold, because the bootstrap emission alone does not prove that the login
        // succeeded.
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /**
     * False while the container is not laid out or has no GroupAdapter yet, which lets waitFor
     * keep polling until the network load fills it. It is true when a rendered row wraps an Items
     * whose item id equals sku.
     */
    private static boolean listsProduct(AsdaActivity activity, String sku) {
        RecyclerView list = activity.findViewById(R.id.rvFavContainer);
        if (list == null || !(list.getAdapter() instanceof GroupAdapter)) return false;
        for (IGroupAdapterData row : ((GroupAdapter) list.getAdapter()).getCurrentRenderedData()) {
            // Rows of any other kind give null, which fails the instanceof test below and is
            // skipped.
            Object data = row instanceof GroupAdapterDataImpl ? ((GroupAdapterDataImpl<?>) row).getData() : null;
            if (data instanceof IroProductDetailsPlp.Items && sku.equals(((IroProductDetailsPlp.Items) data).getItemId())) {
                return true;
            }
        }
        return false;
    }

    /** The heart of the Recipes tab's row showing the recipe of this title, or null when no such row is laid out. */
    private static CompoundButton recipeHeart(AsdaActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.fav_recipe_list_view);
        // A missing list makes the loop run zero times and return null. Only laid-out children are
        // searched, so a row scrolled out of view is not found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.recipe_title_text_view);
            // contentEquals compares the characters of any CharSequence, so a styled title still
            // matches. The returned heart is null if the matched row has no R.id.favorite view.
            if (name != null && title.contentEquals(name.getText())) return list.getChildAt(i).findViewById(R.id.favorite);
        }
        return null;
    }

    @Test
    public void heartedProductIsListedInFavourites() throws Exception {
        // Sign-in comes first because the recipe call below takes the signed-in profile id.
        signIn();
        FavoritesManager favourites = FavoritesManager.get(AsdaApplication.getInstance());
        AtomicBoolean saved = new AtomicBoolean();
        // onFailure leaves saved false, so a rejected save shows up as the wait below timing out
        // and the message of the next assertion.
        favourites.toggleFavoriteStatus("910000001", "1100", "Fruit, Veg & Flowers",
                new NetworkCallback<FavoritesUpdateResponse>() {
                    @Override
                    public void onSuccess(FavoritesUpdateResponse data) {
                        saved.set(true);
                    }

                    @Override
                    public void onFailure(Integer errorCode, FavoritesUpdateResponse data) {
                    }
                });
        waitFor(saved::get);
        assertTrue("the heart is saved", saved.get());
        assertTrue(favourites.isFavorite("910000001"));
        AtomicBoolean recipeSaved = new AtomicBoolean();
        // Errors are swallowed and an unsuccessful response leaves recipeSaved false; nothing
        // asserts on it here, so a failed save surfaces only when the Recipes tab check below
        // fails.
        RecipesManager.Companion.getInstance().addRecipeToFavourites(RecipesManager.Companion.getInstance().getAuthentication().getProfileId(), "3001")
                .subscribe(r -> recipeSaved.set(r.isSuccess()), e -> { });
        waitFor(recipeSaved::get);

        // Built only after both hearts are stored, so the favourites the fragment loads include
        // them.
        AsdaActivity activity = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        activity.getFragmentSwitcher().switchToFragment("favourites");
        // The wait is on the rendered data rather than on the fragment, because the list fills
        // only after its load completes.
        waitFor(() -> listsProduct(activity, "910000001"));
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof FavoritesFragment);
        assertTrue("the favourites tab lists the hearted product", listsProduct(activity, "910000001"));
        RecyclerView.LayoutManager grid = ((RecyclerView) activity.findViewById(R.id.rvFavContainer)).getLayoutManager();
        // A LinearLayoutManager, or a grid of one span, fails this check.
        assertTrue("the favourites are tiled in columns", grid instanceof GridLayoutManager && ((GridLayoutManager) grid).getSpanCount() > 1);

        // the hearted recipe is listed on the Recipes tab with its heart filled; the tabs sit above the pages
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // getBottom and getTop are relative to each view's own parent, so the comparison means
        // "tabs above pager" only while both share a parent. A height above zero shows that the
        // tabs were laid out at all.
        assertTrue("the tabs can be tapped", tabs.getHeight() > 0 && tabs.getBottom() <= activity.findViewById(R.id.pager).getTop());
        // The last tab is taken to be the Recipes tab; clicking its view selects it the way a tap
        // would.
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        waitFor(() -> recipeHeart(activity, "Spaghetti Bolognese") != null);
        CompoundButton heart = recipeHeart(activity, "Spaghetti Bolognese");
        // isChecked reflects the favourite state that the recipe list bound from the saved heart.
        assertTrue("the Recipes tab lists the hearted recipe", heart != null && heart.isChecked());

        // a search typed on the favourites tab shows its results on the shop tab
        ExtendedSearchView search = activity.findViewById(R.id.action_search);
        // The field must be expanded before a query can be submitted; passing true to setQuery
        // fires the submit listener as the keyboard's search key would.
        search.setIconified(false);
        search.setQuery("milk", true);
        waitFor(() -> activity.getFragmentSwitcher().getTopFragment() instanceof ShelfRecipesTabbedFragment);
        // "shop" is the switcher's tag for the tab whose top fragment is the shelf and recipes
        // fragment.
        assertEquals("shop", activity.getFragmentSwitcher().getCurrentTag());
        assertTrue(activity.getFragmentSwitcher().getTopFragment() instanceof ShelfRecipesTabbedFragment);
        // Any entry under this tag at ERROR priority or above fails the test, and the message
        // includes the logged throwable to show where the pages were popped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseFragment")) {
            assertTrue("favourites popped its pages while attached: " + item.throwable, item.type < Log.ERROR);
        }
    }
}
