/*
 * Supplies the campaign id held by the Campaign singleton, installing a DefaultCampaignId on first
 * use so the provider never hands back null.
 */
package com.zalmelix.android.app.shop.constants;

import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.Campaign;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.DefaultCampaignId;

import dagger.Module;
import dagger.Provides;

@Module
public final class CampaignIdModule {

    @Provides
    public CampaignId providesCampaignId() {
        // Later calls return the same stored instance unless other code replaces it through
        // setCampaignId.
        if (Campaign.INSTANCE.getCampaignId() == null) {
            Campaign.INSTANCE.setCampaignId(new DefaultCampaignId());
        }
        return Campaign.INSTANCE.getCampaignId();
    }
}
