/*
 * Reads a fixed cart answer into CartResponse with a plain Jackson ObjectMapper. It then checks
 * the cart id, each line's shown quantity through RestUtils.getCXOItemQuantity, the free-sample
 * and brand-powered offer flags, and the error list that comes back beside the data. The three
 * lines cover a weighted item, a sampled item and an offer line with no catalogue info.
 */
package com.zalmelix.android.restapi.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The trolley answer of the cart calls, read as the cart interface reads it, and the quantities and
 * offer marks the trolley shows from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartModelTest {

    /**
     * Three lines in array order: a weighted item with a fractional quantity, an Each item with
     * sample_promotion set, and a line carrying only a brand_powered_item description. The errors
     * sit beside data at the top level.
     */
    private static final String CART = "{\"data\":{\"cart\":{"
            + "\"cart_metadata\":{\"cart_id\":\"c1\"},"
            + "\"cart_items\":["
            + "{\"cart_item_id\":\"i1\",\"sku_id\":\"s1\",\"qty\":1.5,"
            + "\"catalog_info\":{\"item\":{\"cin\":\"1\",\"sales_unit\":\"Weighted\",\"is_substitutable\":true}}},"
            + "{\"cart_item_id\":\"i2\",\"sku_id\":\"s2\",\"qty\":3.0,\"sample_promotion\":true,"
            + "\"catalog_info\":{\"item\":{\"cin\":\"2\",\"sales_unit\":\"Each\",\"is_substitutable\":false}}},"
            + "{\"cart_item_id\":\"i3\",\"sku_id\":\"s3\",\"qty\":1.0,\"brand_powered_item\":{\"description\":\"2 for 1\"}}"
            + "]}},\"errors\":[{\"code\":\"E1\",\"message\":\"limit\"}]}";

    @Test
    public void trolleyLinesReadWithQuantitiesAndOffers() throws Exception {
        // A default ObjectMapper rejects unknown properties, so reading this text without error
        // shows the model classes accept or ignore every key present.
        CartResponse response = new ObjectMapper().readValue(CART, CartResponse.class);
        Cart cart = response.getData().getCart();

        assertEquals("c1", cart.getCartMetadata().getCartId());
        // getCartItems keeps the JSON array order, which is what lets the lines be picked by
        // index.
        Cart.CartItems weighted = cart.getCartItems().get(0);
        Cart.CartItems sample = cart.getCartItems().get(1);
        Cart.CartItems offer = cart.getCartItems().get(2);

        // A Weighted sales unit shows its quantity with a kg unit, so 1.5 reads as "1.5 kg". An
        // Each quantity of 3.0 shows as the whole number "3".
        assertEquals("1.5 kg", RestUtils.getCXOItemQuantity(weighted, false, true));
        assertEquals("3", RestUtils.getCXOItemQuantity(sample, false, true));
        // The weighted line has neither a sample mark nor an offer, so the combined check is
        // false; sample_promotion alone makes it true.
        assertFalse(weighted.isFreeSampleOrBrandPoweredDiscountItem());
        assertTrue(sample.isFreeSampleOrBrandPoweredDiscountItem());
        // The offer line is flagged from its brand_powered_item object, and its description is
        // read from inside that object.
        assertTrue(offer.isBrandPoweredDiscountItem());
        assertEquals("2 for 1", offer.getBpdDescription());
        assertEquals("limit", response.getErrors().get(0).getMessage());
    }
}
