/*
 * Dagger module that supplies the CampaignId held in the Campaign.INSTANCE singleton. The first
 * time none is set, it creates and stores a DefaultCampaignId there, so later requests share that
 * object.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.Campaign;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.DefaultCampaignId;

import dagger.Provides;

@dagger.Module
public final class CampaignIdModule {
    @Provides
    public CampaignId providesCampaignId() {
        if (Campaign.INSTANCE.getCampaignId() == null) {
            Campaign.INSTANCE.setCampaignId(new DefaultCampaignId());
        }
        return Campaign.INSTANCE.getCampaignId();
    }
}
