/*
 * Checks the quantity rules in ItemQuantityController: the step and starting quantity of weighted
 * and unit items, the string form sent to the cart, edit mode, and the static calcCost for
 * weighted, unit and "Both" items. It then drives the add button's in-trolley drawable state
 * through the Kotlin controller's companion.
 */
package com.zalmelix.android.base.core.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.StateSet;

import com.zalmelix.android.product.ui.R;
import com.zalmelix.android.products.ui.product.view.KotlinAddItemQtyController;
import com.zalmelix.android.products.ui.product.view.NewButtonExtraStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** The quantity rules the trolley controls rest on: steps, starting quantity, the sent form and the cost; and the add button's in-trolley state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemQuantityControllerTest {

    @Test
    public void weightedItemsStepByATenthOfAKiloAndAreSentInKilograms() {
        ItemQuantityController weighted = new ItemQuantityController(new BigDecimal("2.00"), null, "Weighted", 5f, false);
        assertTrue(weighted.isWeighted());
        // A weighted item starts at 0.1 rather than 1.
        assertEquals(new BigDecimal("0.1"), weighted.getCurrentQuantity());
        weighted.setCurrentQty(new BigDecimal("1.55"));
        // 1.55 goes out rounded to one decimal place with a ":kg" suffix.
        assertEquals("1.6:kg", weighted.getItemQtyForCartAdd());

        ItemQuantityController units = new ItemQuantityController(new BigDecimal("2.00"), null, "Unit", 5f, false);
        assertFalse(units.isWeighted());
        // A unit item starts at 1 and is sent as a plain number with no suffix.
        assertEquals("1", units.getItemQtyForCartAdd());
        assertFalse(units.isInEditMode());
    }

    @Test
    public void itemsPricedByWeightButSoldByTheUnitCostTheirAverageWeight() {
        // 2 units of 0.4 kg at 5.00 a kilo
        assertEquals("4.00", ItemQuantityController.calcCost(new BigDecimal("5.00"), "0.4", "Both", "2"));
        // For "Unit" the average weight is ignored, so the cost is 2 × 5.00 = 10.00.
        assertEquals("10.00", ItemQuantityController.calcCost(new BigDecimal("5.00"), "0.4", "Unit", "2"));
        // The quantity is parsed from "0.5:kg", giving 0.5 × 1.50 = 0.75.
        assertEquals("0.75", ItemQuantityController.calcCost(new BigDecimal("1.50"), null, "Weighted", "0.5:kg"));
        // A quantity that is not a number costs "0.00" rather than throwing.
        assertEquals("0.00", ItemQuantityController.calcCost(new BigDecimal("1.50"), null, "Unit", "none"));
    }

    @Test
    public void theAddButtonShowsTheItemInTheTrolleyAsSoonAsItIsSet() {
        NewButtonExtraStates button = new NewButtonExtraStates(RuntimeEnvironment.getApplication());
        KotlinAddItemQtyController.Companion.setAddButtonStyle(button, true);
        // The in-cart state has to be in the drawable state right after the call, with no looper
        // pass in between.
        assertTrue(StateSet.stateSetMatches(new int[] {R.attr.state_has_item_in_cart}, button.getDrawableState()));
        KotlinAddItemQtyController.Companion.setAddButtonStyle(button, false);
        assertFalse(StateSet.stateSetMatches(new int[] {R.attr.state_has_item_in_cart}, button.getDrawableState()));
    }
}
