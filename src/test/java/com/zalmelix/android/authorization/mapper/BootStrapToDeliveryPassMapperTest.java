/*
 * Parses bootstrap JSON with Jackson into a BootstrapResponse and checks what the mapper takes
 * from it. The first entry of active_dp_promotions_in_profile becomes the DeliveryPass, with
 * numbers and booleans read back as strings, and free-trial eligibility comes from the
 * subscription object. A bootstrap with no subscription, or a null response, gives no pass and no
 * trial.
 */
package com.zalmelix.android.authorization.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The delivery pass that the account and checkout screens show comes from the bootstrap answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootStrapToDeliveryPassMapperTest {

    /**
     * Two promotions: dp2 carries only an id, and the assertions read dp1's values, so the first
     * entry is the one mapped.
     */
    private static final String BOOTSTRAP = "{\"data\":{\"bootstrap\":{\"store_groups\":[\"g1\"],"
            + "\"subscription\":{\"is_free_trial_eligible\":true,\"active_dp_promotions_in_profile\":["
            + "{\"dp_promotion_id\":\"dp1\",\"name\":\"Anytime\",\"price\":\"7.50\",\"end_date\":\"2027-01-31\","
            + "\"pass_type\":\"Installment\",\"total_installments\":12,\"is_mid_week_dp\":true},"
            + "{\"dp_promotion_id\":\"dp2\"}]}}}}";

    private final BootStrapToDeliveryPassMapper mapper = new BootStrapToDeliveryPassMapper();

    @Test
    public void firstActivePassIsMapped() throws Exception {
        BootstrapResponse response = new ObjectMapper().readValue(BOOTSTRAP, BootstrapResponse.class);

        DeliveryPass pass = mapper.getFirstDeliveryPass(response);

        assertEquals("dp1", pass.getDpSkuId());
        assertEquals("Anytime", pass.name);
        assertEquals("7.50", pass.getPrice());
        assertEquals("2027-01-31", pass.expirationDateISO);
        // total_installments is the JSON number 12 and is_mid_week_dp the JSON boolean true, yet
        // both come back as strings.
        assertEquals("12", pass.getTotalInstallments());
        assertEquals("true", pass.isMidWeekDP());
        assertTrue(mapper.isUserDpFreeTrialEligible(response));
    }

    @Test
    public void noSubscriptionMeansNoPassAndNoTrial() throws Exception {
        BootstrapResponse response = new ObjectMapper().readValue(
                "{\"data\":{\"bootstrap\":{\"store_groups\":[]}}}", BootstrapResponse.class);

        assertNull(mapper.getFirstDeliveryPass(response));
        assertFalse(mapper.isUserDpFreeTrialEligible(response));
        // A null response also yields null rather than an exception.
        assertNull(mapper.getFirstDeliveryPass(null));
    }
}
