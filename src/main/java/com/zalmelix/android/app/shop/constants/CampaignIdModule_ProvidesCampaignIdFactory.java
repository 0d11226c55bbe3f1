/*
 * Adapts CampaignIdModule to the Factory interface. create wraps a module instance, and each get
 * call delegates to providesCampaignId.
 */
package com.zalmelix.android.app.shop.constants;

import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CampaignIdModule_ProvidesCampaignIdFactory implements Factory<CampaignId> {
    private final CampaignIdModule module;

    public CampaignIdModule_ProvidesCampaignIdFactory(CampaignIdModule campaignIdModule) {
        this.module = campaignIdModule;
    }

    public CampaignId get() {
        // checkNotNull fails with the given message if the module ever returns null, so callers of
        // get never receive null.
        return (CampaignId) Preconditions.checkNotNull(this.module.providesCampaignId(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CampaignId> create(CampaignIdModule campaignIdModule) {
        return new CampaignIdModule_ProvidesCampaignIdFactory(campaignIdModule);
    }
}
