package com.zalmelix.android.app.bookslotv3.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotFragment;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The slot jobs' way through the app's screens: the seeded shopper signs in, the signed-in home's slot card
 * opens the slot screen, and a tap on a free cell of a tab's grid books it and opens its confirmation.
 */
public final class SlotScreens {
    private SlotScreens() {
    }

    /** Runs the main looper and its clock until done, at most 30 s; the app's calls answer on other threads. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Signs the seeded shopper in on the app's login screen; the main screen then shows the signed-in home. */
    public static AsdaActivity signedInHome() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        waitFor(() -> CartManager.getInstance().getCartResponse() != null);
        AsdaActivity home = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.rd_delivery_btn) != null && home.findViewById(R.id.rd_delivery_btn).isShown());
        return home;
    }

    /** Opens the next activity that the given one starts (waiting for the call that leads to it). */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        if (intent == null) throw new AssertionError("no screen was started");
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The tab of the slot screen of the given type, once its grid shows a free slot. */
    public static <T extends BookSlotFragment> T tabWithFreeSlot(BookSlotActivity screen, Class<T> type) throws Exception {
        waitFor(() -> firstFree(find(screen.getSupportFragmentManager(), type)) >= 0);
        T tab = find(screen.getSupportFragmentManager(), type);
        if (tab == null || firstFree(tab) < 0) throw new AssertionError("the " + type.getSimpleName() + " grid shows no free slot");
        return tab;
    }

    /** Taps the first free cell that the tab's grid shows, and returns its slot. */
    public static SlotInfo tapFirstFreeSlot(BookSlotFragment tab) {
        int index = firstFree(tab);
        RecyclerView grid = tab.requireView().findViewById(R.id.book_slot_grid);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(index);
        if (cell == null) throw new AssertionError("the free slot's cell isn't shown");
        cell.itemView.findViewById(R.id.book_slot_grid_item_parent).performClick();
        return (SlotInfo) tab.viewModel.getData().get(index);
    }

    private static int firstFree(BookSlotFragment tab) {
        if (tab == null || !tab.isViewModelInitialized() || tab.getView() == null) return -1;
        for (int i = 0; i < tab.viewModel.getData().size(); i++) {
            Object cell = tab.viewModel.getData().get(i);
            if (cell instanceof SlotInfo && "AVAILABLE".equals(((SlotInfo) cell).getStatus())) return i;
        }
        return -1;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The shown text of the view with the given id. */
    public static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view == null || !view.isShown()) throw new AssertionError(screen.getResources().getResourceEntryName(id) + " isn't shown");
        return ((android.widget.TextView) view).getText().toString();
    }
}
