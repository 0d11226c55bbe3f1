package com.zalmelix.android.singleprofile.viewmodel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zalmelix.android.R;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.singleprofile.base.SingleProfileImpl;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.singleprofile.model.AddressLoadedState;
import com.zalmelix.android.singleprofile.model.AddressUiState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * J28: a signed-in shopper adds a delivery address from the account screens and the saved address
 * book that comes back holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAddressesTest {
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
    public void addedAddressIsInTheSavedBook() throws Exception {
        LoginSpActivity login = Robolectric.buildActivity(LoginSpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("shopper@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("Password1");
        login.findViewById(R.id.sign_in).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("signed in", login.isFinishing());

        AddressBookResponse.Address address = new AddressBookResponse.Address();
        address.line1 = "12 Orchard Lane";
        address.city = "Leeds";
        address.postalCode = "LS1 4AB";
        address.name = "Home";
        AddressBookResponse book = new AddressBookResponse();
        book.setAddresses(new AddressBookResponse.Address[]{address});

        AddressUiState state = new AddressViewModel(SingleProfileImpl.get())
                .addOrUpdateAddress(book, true).blockingLast();
        assertTrue("saved: " + state, state instanceof AddressLoadedState);
        boolean found = false;
        for (AddressBookResponse.Address a : ((AddressLoadedState) state).getAddressResponse().getAddresses()) {
            found |= "12 Orchard Lane".equals(a.line1) && "LS1 4AB".equals(a.postalCode);
        }
        assertTrue("the new address is in the book", found);
    }
}
