/*
 * Checks RestUtils helpers by their outputs for fixed inputs. The inputs cover price text read
 * into BigDecimal amounts and checked against zero, amounts given a pound sign, segments joined
 * with a separator, an image address composed and split back, and sales units mapped to codes. The
 * four test methods share no state, so they can run in any order.
 */
package com.zalmelix.android.restapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The price, segment and image address rules that the shelves, trolley and catalogue calls use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestUtilsTest {

    @Test
    public void priceTextBecomesAmount() {
        // assertEquals on BigDecimal uses equals, which also compares scale, so the pound sign and
        // thousands comma must be dropped and both decimals kept: 1234.50, not 1234.5.
        assertEquals(new BigDecimal("1234.50"), RestUtils.poundStringToBigDecimal("\u00A31,234.50"));
        // A pence price is divided by a hundred: 85p gives 0.85, with two decimals.
        assertEquals(new BigDecimal("0.85"), RestUtils.poundStringToBigDecimal("85p"));
        assertEquals(new BigDecimal("2.00"), RestUtils.poundStringToBigDecimal("??2.00"));
        // Text with no amount gives BigDecimal.ZERO, whose scale is 0, so a 0.00 result would fail
        // here.
        assertEquals(BigDecimal.ZERO, RestUtils.poundStringToBigDecimal("n/a"));
        // The cast binds the null to a String parameter, and a null price counts as zero.
        assertTrue(RestUtils.isZero((String) null));
        // Zero pence is the boundary: 0.00 counts as near zero, but a single penny does not.
        assertTrue(RestUtils.isPriceNearerToZero("\u00A30.00"));
        assertFalse(RestUtils.isPriceNearerToZero("\u00A30.01"));
        // The pound sign is added only when it is missing, so applying the call twice gives the
        // same text.
        assertEquals("\u00A31.00", RestUtils.addPoundIfNecessary("1.00"));
        assertEquals("\u00A31.00", RestUtils.addPoundIfNecessary("\u00A31.00"));
        // a plain amount (a Double's text) is shown with its pence
        assertEquals("\u00A38.20", RestUtils.addPoundIfNecessary("8.2"));
    }

    @Test
    public void segmentsJoinWithoutEmptiesOrRepeats() {
        // Empty and null segments are dropped, so the separator appears only between the kept ones
        // and is never doubled.
        assertEquals("a|c", RestUtils.concatenate("|", "a", "", null, "c"));
        // A segment already present between separators leaves the text as it was, while a new one
        // is appended after a separator.
        assertEquals("a|b", RestUtils.concatenateIfNotContains("|", "a|b", "b"));
        assertEquals("a|b|c", RestUtils.concatenateIfNotContains("|", "a|b", "c"));
        // With no existing text, the segment stands alone with no leading separator.
        assertEquals("c", RestUtils.concatenateIfNotContains("|", null, "c"));
    }

    @Test
    public void scene7AddressSplitsBackIntoHostAndAsset() {
        // Composing with the flag false and then splitting must give back the exact host, trailing
        // slash kept, and the asset id.
        String url = RestUtils.composeScene7ImageUrl("https://images.example/is/image/", "1234567", false);
        assertEquals(Arrays.asList("https://images.example/is/image/", "1234567"), RestUtils.deComposeScene7ImageUrl(url));
    }

    @Test
    public void weightedItemsAreSoldByTheKilo() {
        // Weighted lines map to KG and single items to EA.
        assertEquals("KG", RestUtils.getUomValue("Weighted"));
        assertEquals("EA", RestUtils.getUomValue("Each"));
        // The kg suffix is removed with or without its slash, and the rest of the text, pound sign
        // included, is kept.
        assertEquals("1.5", RestUtils.removeKg("1.5kg").toString());
        assertEquals("\u00A32.00", RestUtils.removeKg("\u00A32.00/kg").toString());
    }
}
