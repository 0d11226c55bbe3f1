/*
 * Runs fixed JSON through one Jackson ObjectMapper in both directions. A slot grid is read into
 * ViewSlotResponseV3 and its slots are checked as free or full. An order confirmation body is
 * written out and read back as a tree to see which wire keys it carries. A profile answer is
 * written to an Android Parcel and rebuilt through its CREATOR, so its written and read fields
 * must stay in the same order.
 */
package com.zalmelix.android.restapi.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo;
import com.zalmelix.android.restapi.service.data.bookslotv3.ViewSlotResponseV3;
import com.zalmelix.android.restapi.service.data.checkout.BrowserInfo;
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderBody;
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The slot grid answer and the order confirmation body, through the JSON mapper the HTTP
 * interfaces use, and a profile answer passed through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlotAndOrderModelsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own mapper with
     * default settings.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void slotGridMarksFreeFullAndDeliveryPassSlots() throws Exception {
        // One day with two slots. s1 costs 0.0 and has a DELIVERY_PASS discount line; s2 costs
        // 3.5, is UNAVAILABLE and gives FULL as its reason.
        String json = "{\"data\":{\"slot_days\":[{\"slot_date\":\"2026-12-15\",\"slots\":["
                + "{\"slot_info\":{\"slot_id\":\"s1\",\"final_slot_price\":0.0,\"status\":\"AVAILABLE\","
                + "\"price_details\":[{\"category\":\"DISCOUNT\",\"type\":\"DELIVERY_PASS\",\"amount\":4.5}]}},"
                + "{\"slot_info\":{\"slot_id\":\"s2\",\"final_slot_price\":3.5,\"status\":\"UNAVAILABLE\",\"reason\":[\"FULL\"]}}"
                + "]}]}}";

        ViewSlotResponseV3 response = mapper.readValue(json, ViewSlotResponseV3.class);
        // The getters keep the JSON's snake_case names, as in getSlot_days and getSlot_info.
        SlotInfo free = response.getData().getSlot_days().get(0).getSlots().get(0).getSlot_info();
        SlotInfo full = response.getData().getSlot_days().get(0).getSlots().get(1).getSlot_info();

        // s1, at 0.0, is free, has the pass discount and is not full. s2, at 3.5, is not free and,
        // being unavailable with FULL, counts as full.
        assertTrue(free.isSlotFree());
        assertTrue(free.getHasDeliveryPassDiscount());
        assertFalse(free.isSlotUnavailableAndFull());
        assertFalse(full.isSlotFree());
        assertTrue(full.isSlotUnavailableAndFull());
    }

    @Test
    public void confirmationSendsCardAndCustomerFieldsOnly() throws Exception {
        // The fourteen arguments are positional. The checks below show where three of them land:
        // the first as encrypted_cc, the BrowserInfo as browser_info, and the last as
        // security_code.
        ConfirmOrderBody body = new ConfirmOrderBody("cc", "cvv", "check", "key", "phase", null, "1990-01-01",
                "Ann", "Lee", new BrowserInfo("SDK"), null, "0700", "0711", "leave at door");

        // Writing the request and reading it back as a tree checks the names on the wire, under
        // the data key, rather than the getters.
        JsonNode data = mapper.readTree(mapper.writeValueAsString(new ConfirmOrderRequest(body))).get("data");

        assertEquals("cc", data.get("encrypted_cc").asText());
        assertEquals("SDK", data.get("browser_info").get("device_channel").asText());
        assertEquals("leave at door", data.get("security_code").asText());
        // Neither pa_res nor billing_mode may appear in the written body.
        assertFalse(data.has("pa_res"));
        assertFalse(data.has("billing_mode"));
    }

    @Test
    public void profileAnswerKeepsItsFieldsThroughAParcel() {
        SPBaseResponse response = new SPBaseResponse();
        response.setProfileId("p1");
        response.setStatus("OK");
        // statusMessage is a public field and is set directly, without a setter.
        response.statusMessage = "done";

        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is moved back to 0 before the
        // CREATOR reads; otherwise the read would start past the data.
        parcel.setDataPosition(0);
        SPBaseResponse rebuilt = SPBaseResponse.CREATOR.createFromParcel(parcel);
        // The parcel goes back to its pool once it has been read, since the rebuilt object no
        // longer needs it.
        parcel.recycle();

        assertEquals("p1", rebuilt.getProfileId());
        // A status of OK is expected to read back as success.
        assertTrue(rebuilt.isSuccess());
        assertEquals("done", rebuilt.statusMessage);
    }
}
