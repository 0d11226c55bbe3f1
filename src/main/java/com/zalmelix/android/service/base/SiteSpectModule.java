/*
 * Dagger module that supplies one A/B testing engine, created on the first request and held in a
 * static field. Every instance of this module, and every component using it, returns the same
 * engine.
 */
package com.zalmelix.android.service.base;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class SiteSpectModule {

    private static SitespectAbTestingEngine mSitespectAbTestEngine;

    @Provides
    @Singleton
    SitespectAbTestingEngine providesSitespectAbTestEngine() {
        if (mSitespectAbTestEngine == null) {
            mSitespectAbTestEngine = new SitespectAbTestingEngine();
        }
        return mSitespectAbTestEngine;
    }
}
