/*
 * Exercises the account area as a signed-in shopper against the stub backend started for the
 * class. The test signs in through the real login screen, builds the main screen and switches it
 * to the "account" fragment. Each later screen is built from the intent that the main screen
 * recorded, so every screen picks up the sign-in from app state rather than from the test. The
 * waitFor helper advances the main looper's clock in 100 ms steps while sleeping, which lets
 * backend answers from other threads and delayed UI work land. The listed helper finds a shown
 * address line by the start of its text.
 */
package com.zalmelix.android.singleprofile.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.singleprofile.features.account.view.HostActivity;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * A signed-in shopper opens the addresses from the account tab, edits the seeded address, and
 * adds one by its postcode from the suggested addresses; the saved address book shows both. The
 * phone book lists the account's number and the change-password screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAddressesTest {
    /**
     * Static so that the class-level hooks can share it across the single test.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before the login screen is built, so the sign-in call finds it listening.
        server = BackendServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        // Runs even after a failure, which releases port 443 for the next class.
        server.stop();
    }

    @Test
    public void seededAddressIsEditedAndASuggestedOneAdded() throws Exception {
        // Signs in through the real screen so that the later screens start from the app's own
        // signed-in state.
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
        assertTrue("signed in", login.isFinishing());

        AsdaActivity main = Robolectric.buildActivity(AsdaActivity.class).setup().get();
        // The fragment is chosen by its tag. Its rows appear in the tree only after the looper
        // runs the transaction, hence the idle that follows.
        main.getFragmentSwitcher().switchToFragment("account");
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = main.findViewById(R.id.sp_addresses);
        assertTrue(row.isShown());
        assertEquals(main.getString(R.string.sp_account_setting_addresses_title), row.getText().toString());
        row.performClick();
        // Robolectric only records this intent. Its target is checked before an activity is built
        // from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), next.getComponent().getClassName());
        BaseAccountActivity addresses = Robolectric.buildActivity(BaseAccountActivity.class, next).setup().get();
        // The decor view holds the whole activity window, so later searches reach views of
        // fragments swapped in afterwards.
        View screen = addresses.getWindow().getDecorView();
        waitFor(() -> listed(screen, "1 High Street") != null);
        assertNotNull("the seeded address is listed", listed(screen, "1 High Street"));

        // edit: the form opens on the seeded address (the house it is), the shopper adds a delivery note
        ((View) listed(screen, "1 High Street").getParent()).findViewById(R.id.edit_list_button).performClick();
        // findViewById returns null until the form is inflated, and isShown rules out a form that
        // is inflated but hidden.
        waitFor(() -> screen.findViewById(R.id.save_button) != null && screen.findViewById(R.id.save_button).isShown());
        // The seeded address is a house, so the edit form must preselect the house radio.
        assertEquals(R.id.radio_house, ((android.widget.RadioGroup) screen.findViewById(R.id.property_type_value)).getCheckedRadioButtonId());
        // The spinner holds a prompt plus the suggestions, so a count above 1 means the postcode's
        // addresses have arrived.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.address_spinner)).getCount() > 1);
        // An extra 100 ms of clock lets any selection the spinner posts run before the first line
        // is read; the first line must still be the seeded one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("the postcode's suggestions keep the first line", "1 High Street",
                ((EditText) screen.findViewById(R.id.address_line1_value)).getText().toString());
        ((EditText) screen.findViewById(R.id.address_line1_value)).setText("");
        // Saved with an empty first line. The error is read with no waiting, so the check happens
        // on the click.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("a missing first line is asked for", main.getString(R.string.register_ERROR_NO_ADDRESS),
                ((TextView) screen.findViewById(R.id.address_line1_text)).getText().toString());
        ((EditText) screen.findViewById(R.id.address_line1_value)).setText("1 High Street");
        ((EditText) screen.findViewById(R.id.delivery_instructions_value)).setText("Leave with number 3");
        // Saved again with the first line restored and a delivery note added.
        screen.findViewById(R.id.save_button).performClick();
        // The list is rebuilt after saving, so the row is looked up again rather than reused from
        // earlier.
        waitFor(() -> listed(screen, "1 High Street") != null);
        TextView note = ((View) listed(screen, "1 High Street").getParent()).findViewById(R.id.delivery_instructions_value);
        assertEquals("the edited address is saved", "Leave with number 3", note.getText().toString());

        // add: the action bar's Add (the list's menu item 1) asks for a postcode, whose addresses are offered
        shadowOf(addresses).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is taken as the postcode prompt, and its positive button is pressed
        // through getButton.
        AlertDialog postcode = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) postcode.findViewById(R.id.postcode_value)).setText("LS1 4AB");
        postcode.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the spinner exists and holds more than the prompt.
        waitFor(() -> screen.findViewById(R.id.address_spinner) != null && ((Spinner) screen.findViewById(R.id.address_spinner)).getCount() > 1);
        Spinner suggestions = screen.findViewById(R.id.address_spinner);
        // The count of 3 is the prompt at position 0 plus the two addresses at positions 1 and 2.
        assertEquals("a prompt and the two addresses at the postcode", 3, suggestions.getCount());
        assertTrue(suggestions.getItemAtPosition(1).toString().startsWith("12 Orchard Lane"));
        // Choosing position 1 fills the form's first line from that suggestion; the idle lets the
        // selection listener run.
        suggestions.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12 Orchard Lane", ((EditText) screen.findViewById(R.id.address_line1_value)).getText().toString());
        // the form starts on flat; a first line naming no flat turns it to house, one naming a flat back to flat
        android.widget.RadioGroup type = screen.findViewById(R.id.property_type_value);
        assertEquals(R.id.radio_house, type.getCheckedRadioButtonId());
        ((EditText) screen.findViewById(R.id.address_line1_value)).setText("Flat 2, 12 Orchard Lane");
        // The radio changes straight after setText, with no idle in between.
        assertEquals(R.id.radio_flat, type.getCheckedRadioButtonId());
        ((EditText) screen.findViewById(R.id.address_line1_value)).setText("12 Orchard Lane");
        // House is clicked after the last text change, so the saved type does not depend on what
        // that change selected.
        screen.findViewById(R.id.radio_house).performClick();
        screen.findViewById(R.id.save_button).performClick();
        waitFor(() -> listed(screen, "12 Orchard Lane") != null);
        assertNotNull("the added address is listed", listed(screen, "12 Orchard Lane"));
        // The listed row spells the chosen type out as the word House.
        assertEquals("as the house chosen", "House",
                ((TextView) ((View) listed(screen, "12 Orchard Lane").getParent()).findViewById(R.id.property_type_value)).getText().toString());
        // Adding an address must leave the edited seeded address in the book.
        assertNotNull(listed(screen, "1 High Street"));
        // deleting the main address (the one added) leaves a book with no default address, which is still listed
        ((View) listed(screen, "12 Orchard Lane").getParent()).findViewById(R.id.delete_list_button).performClick();
        // Waits for the deleted row to leave the rebuilt list.
        waitFor(() -> listed(screen, "12 Orchard Lane") == null);
        assertNull("the main address is deleted", listed(screen, "12 Orchard Lane"));
        assertNotNull("the other address stays listed", listed(screen, "1 High Street"));

        // the phone book lists the account's number; change password opens with its Show boxes
        main.findViewById(R.id.sp_phone_book).performClick();
        // The main screen is still built, so its recorded intent opens the phone book while the
        // address screens also exist.
        HostActivity phoneBook = Robolectric.buildActivity(HostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView numbers = phoneBook.findViewById(R.id.recyclerView);
        // Rows exist only after the numbers load and the list lays out, so the child count is
        // polled.
        waitFor(() -> numbers.getChildCount() > 0);
        // The first row shows the account's number together with its country code.
        assertEquals("+44 07700900123", ((TextView) numbers.getChildAt(0).findViewById(R.id.phone_number)).getText().toString());
        main.findViewById(R.id.change_password).performClick();
        // Built from the intent that the change-password row records.
        BaseAccountActivity password = Robolectric.buildActivity(BaseAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Show", ((CheckBox) password.findViewById(R.id.show_hide_current_password)).getText().toString());
    }

    /** Runs the main looper and its clock until done, at most 30 s; the app's calls answer on other threads. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // Unlike idle(), idleFor moves the looper's clock, so delayed posts also run. The real
        // sleep gives other threads time to answer. The loop stops at the first true result or
        // after 300 rounds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The shown address of the address book that starts with the given text, or null. */
    private static TextView listed(View root, String text) {
        // Matches only shown street_value views whose text starts with the given text. For
        // example, a lookup of "1 High" also finds "1 High Street". The first match in depth-first
        // order wins.
        if (root.getId() == R.id.street_value && root.isShown() && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        // Searches depth-first through the children. Views in a hidden subtree fail isShown, so
        // rows that are not shown never match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = listed(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // A null result lets callers assert that a row has gone, as the delete check does.
        return null;
    }
}
