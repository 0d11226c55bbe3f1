/*
 * Dagger module that supplies the authentication service and the analytics tracker as singletons.
 * Each provider creates its object on the first call and caches it in a companion-object field, so
 * later calls and direct readers of those fields share one instance.
 */
package com.zalmelix.android.service.constants.module

import android.app.Application

import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.service.base.Authentication

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AuthenticationModule {
    @Provides
    @Singleton
    fun providesAuthentication(application: Application): IAuthentication {
        // The check makes a repeat call return the instance already built instead of a second one.
        if (!isAuthenticationInitialized()) {
            sAuthentication = Authentication(application.applicationContext)
        }
        return sAuthentication
    }

    @Provides
    @Singleton
    fun providesTracker(): ITracker {
        if (!isTrackerInitialized()) {
            sTracker = Tracker.get()
        }
        return sTracker
    }

    companion object {
        /**
         * Public, so other code can read these directly, but reading one before its provider has
         * run throws UninitializedPropertyAccessException.
         */
        lateinit var sAuthentication: Authentication
        lateinit var sTracker: Tracker

        private fun isTrackerInitialized() = ::sTracker.isInitialized

        private fun isAuthenticationInitialized() = ::sAuthentication.isInitialized
    }
}
