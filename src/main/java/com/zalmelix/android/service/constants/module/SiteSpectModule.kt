/*
 * Dagger module supplying a single SitespectAbTestingEngine. The engine is created lazily on the
 * first provider call, held in a companion field and reused on every later call.
 */
package com.zalmelix.android.service.constants.module

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class SiteSpectModule {
    @Provides
    @Singleton
    fun providesSitespectAbTestEngine(): SitespectAbTestingEngine {
        if (!isInitialized()) {
            mSitespectAbTestEngine = SitespectAbTestingEngine()
        }
        return mSitespectAbTestEngine
    }

    companion object {
        /**
         * Private, so unlike the cached fields in the other modules, this one is reachable only
         * through the provider.
         */
        private lateinit var mSitespectAbTestEngine: SitespectAbTestingEngine

        private fun isInitialized() = ::mSitespectAbTestEngine.isInitialized
    }
}
