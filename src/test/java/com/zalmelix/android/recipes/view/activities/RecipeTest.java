/*
 * Walks the recipe screens in one long test against a local stub backend, first as a guest and
 * then signed in, so each step depends on the trolley and favourite state left by the steps before
 * it. As a guest it checks the recipe page's texts, the collapsing toolbar title, the suggestion
 * rows' launch intents, cooking mode's arrows and the dialog shown when a load fails. Signed in,
 * it adds and removes meals, toggles favourites from the trolley and the recipe page, and checks
 * the favourites tab, the all-recipes page and a recreated details page. It ends by making
 * SearchRecipeDataSource retry a page that failed once.
 */
package com.zalmelix.android.recipes.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.paging.PageKeyedDataSource;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.orders.OrdersStandIn;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.recipes.datasource.SearchRecipeDataSource;
import com.zalmelix.android.recipes.model.NetworkState;
import com.zalmelix.android.restapi.service.base.RecipeAPI;
import com.zalmelix.android.restapi.service.data.recipes.SearchRecipeResponse;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * A recipe opens with its ingredients matched to products, times, nutrition and ratings, and the ingredients
 * the trolley lacks go into it; hearted, it is listed on the favourites' Recipes tab; the recipes page lists every recipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class RecipeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on port 443, the HTTPS port, for as long as the class runs.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 300 times with a 100 ms sleep, about 30 seconds, and returns without failing
     * when time runs out; callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper, so results posted there are delivered
            // while the loop waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        // observeForever needs no lifecycle owner; the flag is set on the first bootstrap
        // emission.
        AtomicBoolean bootstrapped = new AtomicBoolean();
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // Calls loginUser directly on an io-scheduler thread, while waitFor keeps the main looper
        // running for its callbacks.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        // Both conditions are needed: the bootstrap must have emitted and the session must report
        // logged in.
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /**
     * Depth-first search for any TextView whose text contains the given string; visibility is not
     * checked, so hidden text also matches.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void recipeOpensWithItsIngredients() throws Exception {
        // This intent for recipe 3001 is reused for the guest, signed-in, reopened and recreated
        // pages.
        Intent intent = new Intent(AsdaApplication.getInstance(), RecipeDetailsActivity.class)
                .putExtra(RecipeDetailsActivity.EXTRA_RECIPE_ID, "3001");
        // a guest is offered the sign-in, not the trolley
        RecipeDetailsActivity guest = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup().get();
        waitFor(() -> guest.findViewById(R.id.signIn).isShown());
        assertEquals("Sign in", ((TextView) guest.findViewById(R.id.signIn)).getText().toString());
        assertFalse(guest.findViewById(R.id.addMealButton).isShown());
        // its lines have their words, and a tap on a suggestion row, which holds the row, opens it
        View page = guest.getWindow().getDecorView();
        // "Similar Recipes" appearing is taken as the sign that the page's content has loaded.
        waitFor(() -> showsText(page, "Similar Recipes"));
        assertEquals("A rich beef and tomato sauce over spaghetti", ((TextView) guest.findViewById(R.id.recipeSubTitle)).getText().toString());
        assertEquals("Energy", ((TextView) guest.findViewById(R.id.energyLabel)).getText().toString());
        assertFalse(((TextView) guest.findViewById(R.id.priceLabel)).getText().toString().isEmpty());
        // the collapsed title shows in the bar only once the page scrolls (the app bar's offset passes 200 px)
        View barTitle = guest.findViewById(R.id.toolbarTitle);
        assertFalse("no blank title line before a scroll", barTitle.isShown());
        // Calls AppBarLayout's declared onOffsetChanged by reflection with -400, a collapse past
        // the 200 px mark, without a real scroll gesture.
        java.lang.reflect.Method scrolled = AppBarLayout.class.getDeclaredMethod("onOffsetChanged", int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(guest.findViewById(R.id.recipeAppBar), -400);
        assertTrue(barTitle.isShown() && "Spaghetti Bolognese".equals(((TextView) barTitle).getText().toString()));
        Intent cookMode = null;
        // Each pair maps a row's label to the fragment_tag its launch must carry; the last intent,
        // for cooking mode, is kept for the next block.
        for (String[] s : new String[][] {{"Pairings", "ProductPairingsFragment"}, {"Similar Recipes", "SimilarRecipesFragment"}, {"Cooking Mode", "CookModeFragment"}}) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            page.findViewsWithText(found, s[0], View.FIND_VIEWS_WITH_TEXT);
            // The tap target is the suggestion_layout beside the label, and it must be taller than
            // the label it holds.
            View tap = ((View) found.get(0).getParent()).findViewById(R.id.suggestion_layout);
            assertTrue(s[0] + " " + tap.getHeight() + " high", tap.getHeight() > found.get(0).getHeight());
            tap.performClick();
            // Each pass takes the next intent the guest page started, so the three taps are read
            // in order.
            cookMode = shadowOf(guest).getNextStartedActivity();
            assertEquals(s[1], cookMode.getStringExtra("fragment_tag"));
        }
        // cooking mode of an active recipe has no "unavailable" lines; its arrows show, with their size, and move between steps
        SuggestionsActivity cook = Robolectric.buildActivity(SuggestionsActivity.class, cookMode).setup().get();
        ViewPager cookSteps = cook.findViewById(R.id.cookingStepsPager);
        // The pager's adapter is set only once the cooking steps have loaded.
        waitFor(() -> cookSteps.getAdapter() != null);
        assertFalse(cook.findViewById(R.id.disabledHeader).isShown() || cook.findViewById(R.id.disabledMessage).isShown());
        ImageView nextStep = cook.findViewById(R.id.rightArrow);
        assertTrue(nextStep.getHeight() + " high", nextStep.getHeight() > 0 && nextStep.getDrawable() != null);
        nextStep.performClick();
        // One step forward reads "Step 2 of 2", so this recipe has two steps, and the left arrow
        // returns to index 0.
        assertEquals("Step 2 of 2", ((TextView) cook.findViewById(R.id.stepCount)).getText().toString());
        cook.findViewById(R.id.leftArrow).performClick();
        assertEquals(0, cookSteps.getCurrentItem());
        cook.finish();
        // cooking mode opened by a recipe id (an order's recipe) whose load fails says so, and its OK closes the page
        Dialog before = ShadowDialog.getLatestDialog();
        SuggestionsActivity byId = Robolectric.buildActivity(SuggestionsActivity.class,
                SuggestionsActivity.Companion.newIntent(guest, "3001", "CookModeFragment")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue("the failed load is shown", ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Oops, something went wrong"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's OK finishes the cooking-mode page.
        assertTrue(byId.isFinishing());
        // The guest page is closed before signing in, so the signed-in pages start fresh.
        guest.finish();
        signIn();
        RecipeDetailsActivity activity = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> showsText(root, "Beef Mince 5% Fat 500g"));
        assertTrue("the recipe shows its title", showsText(root, "Spaghetti Bolognese"));
        assertTrue("the recipe lists its ingredients", showsText(root, "Beef Mince 5% Fat 500g"));
        assertEquals("10m", ((TextView) activity.findViewById(R.id.recipePrepTime)).getText().toString());
        assertEquals("30m", ((TextView) activity.findViewById(R.id.recipeCookTime)).getText().toString());
        // A literal "null" anywhere would mean a time, nutrition value or rating came back empty.
        assertFalse("times, nutrition and ratings all come with the recipe", showsText(root, "null"));
        String intake = ((TextView) activity.findViewById(R.id.referenceIntake)).getText().toString();
        // Both numbers must be whole, for example "Energy per 100g: 550kJ / 131kcal".
        assertTrue(intake, intake.matches("Energy per 100g: \\d+kJ / \\d+kcal"));

        // The trolley is short of every ingredient, so adding the meal adds them all.
        activity.findViewById(R.id.addMealButton).performClick();
        View added = activity.findViewById(R.id.recipeAddedToTrolley);
        waitFor(() -> added.getVisibility() == View.VISIBLE);
        assertEquals("the meal is in the trolley", View.VISIBLE, added.getVisibility());
        // hasRecipe returns a Boolean, so it is compared with Boolean.TRUE rather than unboxed.
        assertEquals(Boolean.TRUE, RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3001"));
        assertTrue("the banner says so", showsText(added, "Meal added to your trolley"));
        // The count of five is all of the recipe's ingredients, since the trolley held none of
        // them before.
        waitFor(() -> showsText(root, "Ingredients already in your trolley (5)"));
        assertTrue("the open recipe's ingredients follow", showsText(root, "Ingredients already in your trolley (5)"));

        // opened again, the recipe lists its ingredients as in the trolley, each with its size and unit price
        RecipeDetailsActivity again = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup().get();
        View inTrolley = again.getWindow().getDecorView();
        waitFor(() -> showsText(inTrolley, "Ingredients already in your trolley (5)"));
        // Each ingredient line pairs its size with its unit price, "500g | £3.40/each".
        assertTrue(showsText(inTrolley, "500g | £3.40/each"));
        assertFalse(showsText(inTrolley, "null"));
        // a row's tap holds its words and opens its product; in the trolley it shows no quantity button, nor a was-price it hasn't
        View ingredient = inTrolley.findViewById(R.id.ingredient_row_item_layout);
        assertTrue(ingredient.getHeight() + " high", ingredient.getHeight() > 0 && ingredient.findViewById(R.id.ingredient_title) != null);
        ingredient.performClick();
        // The row opens its product through a link whose data contains "/product/".
        assertTrue(shadowOf(again).getNextStartedActivity().getDataString().contains("/product/"));
        assertFalse(ingredient.findViewById(R.id.ingredient_qty).isShown() || ingredient.findViewById(R.id.ingredient_discount).isShown());
        ImageView close = again.findViewById(R.id.close);
        // The X must have its drawable and be narrower than a quarter of the page.
        assertTrue("the close shows its X, as wide as itself", close.getDrawable() != null && close.getWidth() < inTrolley.getWidth() / 4);
        close.performClick();
        assertTrue("and closes the page", again.isFinishing());

        // a second meal goes in from its own page
        RecipeDetailsActivity second = Robolectric.buildActivity(RecipeDetailsActivity.class,
                new Intent(intent).putExtra(RecipeDetailsActivity.EXTRA_RECIPE_ID, "3002")).setup().get();
        // putExtra replaces the recipe id in the copied intent, so this page is for 3002.
        waitFor(() -> second.findViewById(R.id.addMealButton).isShown());
        second.findViewById(R.id.addMealButton).performClick();
        waitFor(() -> Boolean.TRUE.equals(RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3002")));
        second.finish();

        // the home's recipe ideas and the trolley's Recipes tab (above its pages) show the app's heart, as wide as itself;
        // the trolley lists the meal as tall as its row, and its heart favourites and unfavourites it
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // Both the home's recipe idea and the trolley's meal row must exist before their views are
        // measured.
        waitFor(() -> main.findViewById(R.id.recipeAddedToTrolley) != null && main.findViewById(R.id.customize) != null);
        View idea = ((View) main.findViewById(R.id.recipeAddedToTrolley).getParent()).findViewById(R.id.favorite);
        assertFalse("the idea shows its description", ((TextView) ((View) idea.getParent()).findViewById(R.id.recipe_desc_text_view)).getText().toString().isEmpty());
        // root comes from the recipe page, but every window shares the configured screen width, so
        // a quarter of it bounds the heart.
        assertTrue(idea.getWidth() + " wide", idea.getWidth() > 0 && idea.getWidth() < root.getWidth() / 4);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.END, false);
        View recipesTab = ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(1).view;
        waitFor(() -> recipesTab.getHeight() > 0);
        assertTrue("the Recipes tab has its size", recipesTab.getHeight() > 0);
        // The meal's ingredients show in the trolley list with their share of recipes.
        assertTrue("a meal's line in the trolley reads its share", showsText(main.findViewById(R.id.cxo_list), "1 used in 1 recipe"));
        recipesTab.performClick();
        ViewPager trolley = main.findViewById(R.id.pager);
        // The Recipes tab is index 1, so the pager must settle on page 1 after the tap.
        waitFor(() -> trolley.getCurrentItem() == 1);
        View meal = (View) trolley.findViewById(R.id.customize).getParent();
        // The meal row must be shorter than half the pager, and its heart narrower than a quarter
        // of the row.
        assertTrue(meal.getHeight() + " high", trolley.getCurrentItem() == 1 && meal.getHeight() < trolley.getHeight() / 2
                && meal.findViewById(R.id.favorite).getWidth() < meal.getWidth() / 4);
        // The heart is tapped twice: the first tap favourites the recipe and the second
        // unfavourites it, each pass waiting for isFavorite to match.
        for (boolean favourite : new boolean[] {true, false}) {
            ((View) trolley.findViewById(R.id.customize).getParent()).findViewById(R.id.favorite).performClick();
            waitFor(() -> RecipesManager.Companion.getInstance().isFavorite("3001") == favourite);
            assertEquals(favourite, RecipesManager.Companion.getInstance().isFavorite("3001"));
        }
        // the Recipes page lists both meals, with no blank line above them and no ingredient under "Other items";
        // a meal's remove shows its icon, as wide as itself, and takes the meal out
        View recipesPage = meal;
        while (recipesPage.getParent() != trolley) recipesPage = (View) recipesPage.getParent();
        // The Recipes page hides the trolley's item count and total price.
        assertFalse(recipesPage.findViewById(R.id.cart_count_in_trolley).isShown() || recipesPage.findViewById(R.id.cart_total_price_in_trolley).isShown());
        assertTrue(showsText(recipesPage, "Chicken Tikka Masala with Rice") && !showsText(recipesPage, "Other items"));
        // The delete icon is found beside the title that OrdersStandIn.findText locates.
        ImageView remove = ((View) OrdersStandIn.findText(recipesPage, "Chicken Tikka Masala with Rice").getParent()).findViewById(R.id.delete);
        assertTrue(remove.getDrawable() != null && remove.getWidth() > 0 && remove.getWidth() < recipesPage.getWidth() / 4);
        remove.performClick();
        // Only recipe 3002 is removed here; 3001 stays until its own page removes it.
        waitFor(() -> Boolean.FALSE.equals(RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3002")));
        assertEquals(Boolean.FALSE, RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3002"));
        main.finish();

        // "Remove meal" takes the recipe and its ingredients out of the trolley
        activity.findViewById(R.id.removeMealButton).performClick();
        // The signed-in page for 3001 is still open, so its Remove meal button is used.
        waitFor(() -> Boolean.FALSE.equals(RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3001")));
        assertEquals(Boolean.FALSE, RecipesManager.Companion.getInstance().getCxoCartManager().hasRecipe("3001"));
        // The trolley empties, since 3001's ingredients were its only remaining items.
        assertTrue(RecipesManager.Companion.getInstance().getCxoCartManager().getCartItems().isEmpty());
        waitFor(() -> !showsText(root, "Ingredients already in your trolley"));
        // With nothing in the trolley, the page relists all five ingredients as main ingredients.
        assertTrue(showsText(root, "Main ingredients (5)"));

        // hearted on its page, the recipe is listed on the favourites' Recipes tab
        activity.findViewById(activity.findViewById(R.id.favImageView).isShown() ? R.id.favImageView : R.id.favoriteToolBar).performClick();
        // Whichever heart is shown is tapped; the wait is on the manager's favourite state.
        waitFor(() -> RecipesManager.Companion.getInstance().isFavorite("3001"));
        CompoundButton picHeart = activity.findViewById(R.id.favImageView), barHeart = activity.findViewById(R.id.favoriteToolBar);
        assertTrue("one heart in each place, as wide as itself", picHeart.getWidth() > 0 && picHeart.getWidth() < root.getWidth() / 4
                && barHeart.getWidth() > 0 && barHeart.getWidth() < root.getWidth() / 4);
        // Both hearts must show as checked after one tap.
        assertTrue("both fill", picHeart.isChecked() && barHeart.isChecked());
        AsdaActivity home = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // The favourites page is reached by switching fragments, not by tapping through the home
        // screen.
        home.getFragmentSwitcher().switchToFragment("favourites");
        waitFor(() -> home.findViewById(R.id.tab_layout) != null);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The Recipes tab is the last tab of the favourites page.
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        waitFor(() -> home.findViewById(R.id.fav_recipe_list_view) != null && showsText(home.findViewById(R.id.fav_recipe_list_view), "Spaghetti Bolognese"));
        assertTrue(home.findViewById(R.id.fav_recipe_list_view) != null && showsText(home.findViewById(R.id.fav_recipe_list_view), "Spaghetti Bolognese"));
        home.finish();

        // the recipes page ("View all" on the home page) lists every recipe
        TempoRecipeActivity recipes = Robolectric.buildActivity(TempoRecipeActivity.class).setup().get();
        View all = recipes.getWindow().getDecorView();
        // Salmon is waited for because it appears nowhere earlier, so its presence shows this list
        // has loaded.
        waitFor(() -> showsText(all, "Salmon with Baked Potatoes"));
        assertTrue(showsText(all, "Spaghetti Bolognese"));
        assertTrue(showsText(all, "Chicken Tikka Masala with Rice"));
        assertTrue(showsText(all, "Salmon with Baked Potatoes"));
        assertTrue("with their descriptions", showsText(all, "Oven-baked salmon fillets with crispy jacket potatoes"));

        // turned, a recipe's page keeps its one details page, which still shows the recipe
        ActivityController<RecipeDetailsActivity> turned = Robolectric.buildActivity(RecipeDetailsActivity.class, intent).setup();
        // Recreating the activity simulates turning the device.
        turned.recreate();
        View restored = turned.get().getWindow().getDecorView();
        // Exactly one back-stack entry means the details page was not added a second time on
        // recreation.
        assertEquals(1, turned.get().getSupportFragmentManager().getBackStackEntryCount());
        waitFor(() -> showsText(restored, "Beef Mince 5% Fat 500g"));
        assertTrue(showsText(restored, "Beef Mince 5% Fat 500g"));

        // a later page of searched recipes that failed to load comes in when the list retries
        AtomicInteger calls = new AtomicInteger();
        // Every call through this proxy API is counted: the first returns an IOException error,
        // every later one returns a single empty TrolleyRecipe.
        RecipeAPI offlineOnce = (RecipeAPI) Proxy.newProxyInstance(RecipeAPI.class.getClassLoader(), new Class<?>[] {RecipeAPI.class},
                (proxy, method, args) -> calls.incrementAndGet() == 1 ? Observable.error(new IOException("offline"))
                        : Observable.just(new SearchRecipeResponse(null, null, Collections.singletonList(new TrolleyRecipe()), null)));
        SearchRecipeDataSource pages = new SearchRecipeDataSource(offlineOnce, "pasta", null, null, null, true);
        List<TrolleyRecipe> page2 = new ArrayList<>();
        // Asks for page key 2 with a load size of 30; results land in page2 only through onResult.
        pages.loadAfter(new PageKeyedDataSource.LoadParams<>(2, 30), new PageKeyedDataSource.LoadCallback<Integer, TrolleyRecipe>() {
            @Override public void onResult(List<TrolleyRecipe> data, Integer adjacentPageKey) { page2.addAll(data); }
        });
        // The failed first call must first set the data source's network state to NetworkError.
        waitFor(() -> pages.getNetworkState().getValue() instanceof NetworkState.NetworkError);
        // The retry repeats the failed load, which now gets the proxy's second answer.
        pages.retryAllFailed();
        waitFor(() -> !page2.isEmpty());
        // The one recipe in that answer is the page's whole content.
        assertEquals("the page is asked again and delivered", 1, page2.size());
    }
}
