/*
 * Dagger module that hands out the content resolver of the Application given at construction, so
 * injected classes need no Context.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.ContentResolver;

import dagger.Module;
import dagger.Provides;

@Module
public final class ContentResolverModule {

    private Application mApplication;

    public ContentResolverModule(Application application) {
        mApplication = application;
    }

    @Provides
    public ContentResolver providesContentResolver() {
        return mApplication.getContentResolver();
    }
}
