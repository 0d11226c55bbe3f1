/*
 * Shows what stopped a checkout, choosing the page from the request code passed in the intent. The
 * gift-card code hands the intent's extras to a fragment and stops there. Every other code lists
 * names read from the shared cart manager, with a Continue button under the list.
 */
package com.zalmelix.android.app.cart;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes;
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.giftcard.GiftCardRestrictedItemsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * What stopped a checkout, by the request code the trolley sent: unavailable items (9), unavailable
 * (25) or changed (26) recipes, or items a gift card can't pay for (39). Continue returns RESULT_OK,
 * on which the trolley checks out again.
 */
public final class UnavailableItemsActivity extends AsdaFullScreenActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeaderWithBackCarat();
        // Set first so that leaving by back returns RESULT_CANCELED; only the Continue click below
        // replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        // A missing extra gives 0, which matches none of the special codes, so it ends up on the
        // unavailable-items list.
        final int requestCode = getIntent().getIntExtra(CartFragment.EXTRA_REQUEST_CODE, 0);
        if (requestCode == 39) {
            setHeaderText(getString(R.string.unavailable_header));
            // Added only on a fresh start; after recreation the fragment manager restores the
            // fragment already added, and adding again would stack a second copy.
            if (savedInstanceState == null) {
                // Read as a Serializable and turned into text, so a missing total becomes an empty
                // string, while a missing order id or page name becomes the text "null" through
                // String.valueOf.
                final Object giftCardTotal = getIntent().getSerializableExtra("gift_card_total");
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                        GiftCardRestrictedItemsFragment.newInstance(
                                getIntent().getParcelableArrayListExtra("gift_cards"),
                                String.valueOf(getIntent().getStringExtra("OrderId")),
                                giftCardTotal == null ? "" : giftCardTotal.toString(),
                                getIntent().getBooleanExtra("dpEnabled", false),
                                String.valueOf(getIntent().getStringExtra("previousPageName"))))
                        .commit();
            }
            // Returns before the list layout is built, so this page gets no Continue button from
            // this activity.
            return;
        }
        setHeaderText(getString(R.string.unavailable_section_title));
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names(requestCode)));
        // Height 0 with weight 1 lets the list take only the space left after the button, so the
        // button stays visible below a long list.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        final Button continueButton = new Button(this);
        continueButton.setId(R.id.continue_button);
        continueButton.setText(R.string.continue_button);
        continueButton.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        content.addView(continueButton);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(content);
    }

    /**
     * A null list for the chosen code falls through to the unavailable items. For example, code 25
     * with no unavailable recipes shows the delisted items instead, and if those are null too the
     * result is an empty list.
     */
    private List<String> names(int requestCode) {
        final CartManager cartManager = CartManager.get(this);
        final List<String> names = new ArrayList<>();
        if (requestCode == 25 && cartManager.getUnavailableRecipes() != null) {
            for (UnavailableRecipes recipe : cartManager.getUnavailableRecipes()) {
                names.add(recipe.getName());
            }
        } else if (requestCode == 26 && cartManager.getImpactedRecipes() != null) {
            for (ImpactedRecipes recipe : cartManager.getImpactedRecipes()) {
                names.add(recipe.getName());
            }
        } else if (cartManager.getUnavailableItems() != null) {
            for (CheckoutResponse.Message.DelistedItem item : cartManager.getUnavailableItems()) {
                names.add(item.name);
            }
        }
        return names;
    }
}
