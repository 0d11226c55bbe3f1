/*
 * Signs a seeded shopper in against the stub backend, then creates a list for one product from the
 * manage-lists screen and checks that list in several places: in ShoppingListManager's stream, in
 * the main activity's lists section, and on the list's own screen. Values from RxJava
 * subscriptions are caught in atomic holders and polled by waitFor, which pumps the main looper.
 * The helpers measure and lay out RecyclerViews by hand at 1080 pixels wide so their rows exist
 * before they are searched. It ends by checking that a list added through the manager is handed
 * back, and that an item parsed without bundledItemCount converts with a count of 0.
 */
package com.zalmelix.android.app.shoppinglists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.favourites.features.shoppinglists.model.Item;
import com.zalmelix.android.restapi.service.data.ListItemsResponse;
import com.zalmelix.android.favourites.features.shoppinglists.view.ManagingShoppingListActivity;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo;
import com.zalmelix.android.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.schedulers.Schedulers;
import stubs.server.BackendServer;

/**
 * A shopper makes a new list from a product's list screen; the lists section shows it with its count, and the
 * list then shows that product.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    /**
     * Shared by the class; started before the test and stopped after it.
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

    /**
     * Up to 300 tries, 100 ms apart, about thirty seconds; it returns quietly on timeout, so
     * callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in with the call the sign-in screen makes, and waits for its bootstrap. */
    private static void signIn() throws Exception {
        // Set by the bootstrap observer; observeForever needs no lifecycle owner, so it works
        // outside any activity.
        AtomicBoolean bootstrapped = new AtomicBoolean();
        SingleProfile.INSTANCE.getAuthentication().getBoostrapCompletionLiveData().observeForever(u -> bootstrapped.set(true));
        // Login runs on the io scheduler and its result is ignored; the test waits for both the
        // bootstrap signal and the logged-in state instead.
        SingleProfile.INSTANCE.getAuthentication().loginUser(new LoginInfo("shopper@shop.example", "Password1",
                null, null, null, "y", "authentication", null, null), true, AsdaApplication.getInstance(), null)
                .subscribeOn(Schedulers.io()).subscribe();
        waitFor(() -> bootstrapped.get() && Authentication.getInstance().isLoggedIn());
        assertTrue(Authentication.getInstance().isLoggedIn());
    }

    /**
     * Depth-first search for the first RecyclerView or AdapterView whose adapter is a
     * ShelfListAdapter, or null when there is none.
     */
    private static ShelfListAdapter shelfAdapter(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ShelfListAdapter) {
            return (ShelfListAdapter) ((RecyclerView) v).getAdapter();
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() instanceof ShelfListAdapter) {
            return (ShelfListAdapter) ((AdapterView<?>) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ShelfListAdapter found = shelfAdapter(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * A null adapter yields false, so waitFor keeps polling until the list view exists.
     */
    private static boolean shows(ShelfListAdapter list, String sku) {
        for (int i = 0; list != null && i < list.getItemsCount(); i++) {
            if (sku.equals(list.getItem(i).id)) return true;
        }
        return false;
    }

    /** The count of the list row with that name, once the lists grid has laid it out. */
    private static TextView countOf(RecyclerView lists, String name) {
        // Null while the lists view is not there yet, so the waitFor caller keeps polling.
        if (lists == null) return null;
        // Measured exactly 1080 wide and at most 1920 high, then laid out at the measured height,
        // so the RecyclerView creates child views for the rows that fit.
        lists.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        lists.layout(0, 0, 1080, lists.getMeasuredHeight());
        for (int i = 0; i < lists.getChildCount(); i++) {
            TextView title = lists.getChildAt(i).findViewById(R.id.name);
            // Returns the count view from the same row whose name matched.
            if (title != null && name.contentEquals(title.getText())) return lists.getChildAt(i).findViewById(R.id.count);
        }
        return null;
    }

    @Test
    public void newListWithProductShowsIt() throws Exception {
        signIn();
        ShelfListItem apples = new ShelfListItem();
        apples.id = "910000001";
        apples.title = "Royal Gala Apples 6 pack";
        apples.pricePerWt = "Each";
        apples.maxQty = "24";
        Intent intent = new Intent(AsdaApplication.getInstance(), ManagingShoppingListActivity.class)
                .putExtra(ManagingShoppingListActivity.EXTRA_ITEM, apples);
        ManagingShoppingListActivity screen = Robolectric.buildActivity(ManagingShoppingListActivity.class, intent).setup().get();
        // the save warning shows, worded, only once a name is typed
        TextView warning = screen.findViewById(R.id.add_list_to_save_warning_text);
        // Hidden while the name field is empty.
        assertEquals(View.GONE, warning.getVisibility());
        ((EditText) screen.findViewById(R.id.edit_list_name)).setText("Weekly shop");
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertTrue(warning.getText().toString(), warning.getText().toString().contains("Add a new list"));
        screen.findViewById(R.id.shopping_list_add_new_list_button).performClick();

        // Waits for the toast confirming the new list; a timeout shows up in the assertions that
        // follow.
        waitFor(() -> "New list has been added!".equals(ShadowToast.getTextOfLatestToast()));

        AtomicReference<List<ListUIInfo>> lists = new AtomicReference<>();
        // Errors are swallowed; a failed fetch leaves the reference null and the size check fails
        // instead.
        ShoppingListManager.getInstance().getShoppingLists().subscribe(lists::set, e -> { });
        waitFor(() -> lists.get() != null);
        assertEquals(1, lists.get().size());
        ListUIInfo list = lists.get().get(0);
        assertEquals("Weekly shop", list.name);

        // the lists section shows the list with its count, coloured from its "(" on
        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        main.getFragmentSwitcher().switchToFragment("shopping_lists");
        TextView[] count = new TextView[1];
        // Assigning inside the lambda keeps the found view in the one-element array for use after
        // waitFor returns.
        waitFor(() -> (count[0] = countOf(main.findViewById(R.id.recycler_view), "Weekly shop")) != null);
        assertEquals("1 item (0 on offer)", count[0].getText().toString());
        Spanned counted = (Spanned) count[0].getText();
        // Exactly one colour span, starting at "(" — in "1 item (0 on offer)" that is index 7.
        ForegroundColorSpan[] colour = counted.getSpans(0, counted.length(), ForegroundColorSpan.class);
        assertEquals(1, colour.length);
        assertEquals(counted.toString().indexOf('('), counted.getSpanStart(colour[0]));
        assertTrue("the header's Edit button leads to renaming and deleting lists", main.findViewById(R.id.edit_category).isShown());
        main.findViewById(R.id.edit_category).performClick();
        // Built from the intent the Edit button started from the main activity.
        ShoppingListActivity editor = Robolectric.buildActivity(ShoppingListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Edit shopping lists", editor.getSupportActionBar().getTitle().toString());

        // Opens the new list by the id and name read from the manager's stream.
        ShoppingListActivity.Companion.launchViewList(screen, list.id, list.name, null, ShoppingListActivity.ListType.USER_LIST);
        Intent view = shadowOf(screen).getNextStartedActivity();
        ShoppingListActivity listScreen = Robolectric.buildActivity(ShoppingListActivity.class, view).setup().get();
        View root = listScreen.getWindow().getDecorView();
        waitFor(() -> shows(shelfAdapter(root), "910000001"));
        assertTrue("the list shows its product", shows(shelfAdapter(root), "910000001"));
        RecyclerView rows = listScreen.findViewById(R.id.list_view);
        // An exact 1920 height makes the RecyclerView create rows for the whole visible area
        // before the product's row is searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        boolean named = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.shelf_item_title);
            // The |= keeps named true once any row matches.
            named |= title != null && "Royal Gala Apples 6 pack".contentEquals(title.getText());
        }
        assertTrue("the product's row shows its name", named);

        // a second list made as the lists screen's "Add new list" makes it is the one handed back
        AtomicReference<ListUIInfo> made = new AtomicReference<>();
        // addList hands back the list it made; errors are swallowed, so a failure leaves made null
        // and the name check fails.
        ShoppingListManager.getInstance().addList("Party").subscribe(made::set, e -> { });
        waitFor(() -> made.get() != null);
        assertEquals("Party", made.get().name);

        // a suggested (system-made) list's item as the service sends it, with no bundledItemCount
        Item item = new ObjectMapper().readValue("{\"id\":\"910000002\",\"name\":\"Semi Skimmed Milk\"}", Item.class);
        ListItemsResponse.Item row = Utils.convertToListItemResponse(item);
        assertEquals("Semi Skimmed Milk", row.getName());
        assertEquals(0, row.getBundledItemCount());
    }
}
