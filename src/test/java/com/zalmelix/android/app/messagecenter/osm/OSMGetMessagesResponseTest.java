/*
 * Parses a fixed JSON body for the inbox's message list with Jackson into the response model, then
 * checks the fields the message service reads, including the nested category and call-to-action.
 * The same object is then written to an Android Parcel and read back through its CREATOR, and the
 * copy must equal the original, so the check relies on the model's equals. Robolectric runs with a
 * plain Application, so no app start-up code runs.
 */
package com.zalmelix.android.app.messagecenter.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The inbox's own messages (`GET osm/messages`): the body as the message service reads it, and the
 * parcel form the message list is handed on in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OSMGetMessagesResponseTest {

    /**
     * The first message fills every field the test reads; the second has no content, priority or
     * cta, so the absent-field cases are covered too.
     */
    private static final String BODY = "{\"data\":{\"osm\":{\"profile_id\":\"p1\",\"messages\":["
            + "{\"message_id\":\"m1\",\"heading\":\"Order ready\",\"content\":\"<p>Hi</p>\",\"priority\":\"1\","
            + "\"state\":\"UNREAD\",\"additional_infos\":{\"category\":\"TRANSACTIONAL\"},"
            + "\"cta\":[{\"cta_text\":\"Track\",\"cta_link\":\"https://groceries.shop.example/orders\"}]},"
            + "{\"message_id\":\"m2\",\"heading\":\"Offers\",\"state\":\"READ\"}]}}}";

    @Test
    public void messagesBodyIsReadAndSurvivesParcel() throws Exception {
        OSMGetMessagesResponse response = new ObjectMapper().readValue(BODY, OSMGetMessagesResponse.class);
        GetOsm osm = response.getData().getOsm();
        assertEquals("p1", osm.getProfileId());
        List<OSMMessage> messages = osm.getMessages();
        assertEquals(2, messages.size());
        assertEquals("Order ready", messages.get(0).getHeading());
        assertEquals("TRANSACTIONAL", messages.get(0).getAdditionalInfo().getCategory());
        assertEquals("Track", messages.get(0).getCta().get(0).getCtaText());
        assertEquals("https://groceries.shop.example/orders", messages.get(0).getCta().get(0).getCtaLink());
        // A message without a cta array reads back as null, not as an empty list.
        assertNull(messages.get(1).getCta());

        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; rewinding to 0 lets createFromParcel
        // read from the first field.
        parcel.setDataPosition(0);
        OSMGetMessagesResponse copy = OSMGetMessagesResponse.CREATOR.createFromParcel(parcel);
        // The copy has been fully read by now, so the parcel can go back to the pool.
        parcel.recycle();
        assertEquals(response, copy);
    }
}
