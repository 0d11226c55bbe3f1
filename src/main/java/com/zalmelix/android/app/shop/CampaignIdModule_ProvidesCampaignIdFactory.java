/*
 * Dagger factory for CampaignIdModule.providesCampaignId. create wraps a module instance, and each
 * get call invokes the provider method again. get fails with the given message if the provider
 * returns null.
 */
package com.zalmelix.android.app.shop;

import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CampaignIdModule_ProvidesCampaignIdFactory implements Factory<CampaignId> {
    private final CampaignIdModule module;

    public CampaignIdModule_ProvidesCampaignIdFactory(CampaignIdModule campaignIdModule) {
        this.module = campaignIdModule;
    }

    @Override
    public CampaignId get() {
        return Preconditions.checkNotNull(this.module.providesCampaignId(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CampaignId> create(CampaignIdModule campaignIdModule) {
        return new CampaignIdModule_ProvidesCampaignIdFactory(campaignIdModule);
    }
}
