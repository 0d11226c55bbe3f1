/*
 * Calls the companion's validation and formatting functions directly, under Robolectric with a
 * plain Application. isValidGiftCardInfo leaves an error code that getErrorCode reads, so each
 * call is followed by reading it before the next call replaces it.
 */
package com.zalmelix.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A gift card's number and PIN are checked before the card is applied to the order; the
 * first field that fails names the error shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftCardUtilsTest {

    @Test
    public void numberAndPinAreCheckedInOrder() {
        assertTrue(GiftCardUtils.Companion.isValidGiftCardInfo("6330123412341234", "1234"));
        // A valid pair leaves an empty error code.
        assertEquals("", GiftCardUtils.Companion.getErrorCode());

        // Both fields are wrong here, a 15-digit number and a 2-digit PIN, yet the number's error
        // is reported, so the number is checked first.
        assertFalse(GiftCardUtils.Companion.isValidGiftCardInfo("633012341234123", "12"));
        assertEquals(GiftCardUtilsKt.INVALID_GIFT_CARD_NUMBER, GiftCardUtils.Companion.getErrorCode());

        // A valid 16-digit number with a letter in the PIN gives the PIN error.
        assertFalse(GiftCardUtils.Companion.isValidGiftCardInfo("6330123412341234", "12a4"));
        assertEquals(GiftCardUtilsKt.INVALID_GIFT_CARD_PIN, GiftCardUtils.Companion.getErrorCode());

        // An empty number fails as an invalid number, even with a valid PIN.
        assertFalse(GiftCardUtils.Companion.isValidGiftCardInfo("", "1234"));
        assertEquals(GiftCardUtilsKt.INVALID_GIFT_CARD_NUMBER, GiftCardUtils.Companion.getErrorCode());
    }

    @Test
    public void numberIsShownInGroupsOfFour() {
        // The 18 digits become four groups of four and a last group of 2.
        assertEquals("6330 1234 1234 1234 99", GiftCardUtils.Companion.formatGiftCardNumber("633012341234123499"));
    }
}
