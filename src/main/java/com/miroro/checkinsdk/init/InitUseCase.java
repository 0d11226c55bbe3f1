/*
 * Sets up the SDK once. init validates both service profiles, builds the dependency graph through
 * DependencyManager, and injects the repositories and analytics manager into this object. It then
 * stores the headers, the debug flag and the API key. A validation failure still builds a graph so
 * the error can be reported to analytics before the exception is rethrown. The isInitialized flag
 * ties the methods together: init does nothing once it is set, destroy clears stored data and
 * resets it, and checkForInitialization throws while it is unset.
 */
package com.miroro.checkinsdk.init;

import android.content.Context;
import android.text.TextUtils;

import com.miroro.checkinsdk.DependencyManager;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.commom.InitException;
import com.miroro.checkinsdk.commom.Logger;
import com.miroro.checkinsdk.commom.SdkNotInitializedException;
import com.miroro.checkinsdk.model.ServiceProfile;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;

import javax.inject.Inject;

public class InitUseCase {
    @Inject
    CineHeadersRepository cineHeadersRepository;

    @Inject
    PegasusHeadersRepository pegasusHeadersRepository;

    @Inject
    ConfigRepository configRepository;

    @Inject
    AnalyticsManager analyticsManager;

    /**
     * Set as the last step of a successful init and reset by destroy; nothing else changes it.
     */
    private boolean isInitialized;

    public void init(Context context,
                     ServiceProfile cineProfile,
                     ServiceProfile pegasusServiceProfile,
                     String googleApiKey) {

        // A second init call returns without validating or rebuilding anything, even if different
        // profiles or a different key are passed.
        if(isInitialized) {
            return;
        }

        if(context == null){
            throw new InitException("Context can't be null.");
        }

        // The cine profile is checked first, so when both profiles are invalid only the cine error
        // message is thrown.
        try {
            this.validateProfile(cineProfile);
            this.validateProfile(pegasusServiceProfile);
        } catch(InitException initException) {
            // The cine profile supplies the environment and analytics attributes even when the
            // pegasus profile caused the failure.
            logInitError(context, cineProfile, initException);
            throw initException;
        }

        // Injection must run before any injected field is used below; the graph is built from the
        // cine profile's environment and both override base URLs.
        this.setupInjection(
                context,
                cineProfile.getEnvironment(),
                cineProfile.getOverrideBaseUrl(),
                pegasusServiceProfile.getOverrideBaseUrl());
        analyticsManager.setCommonAttributes(cineProfile);
        this.configureIsDebug(cineProfile.isDebugEnabled());
        cineHeadersRepository.putHeaders(cineProfile);
        pegasusHeadersRepository.putHeaders(pegasusServiceProfile);
        configRepository.putGoogleApiKey(googleApiKey);
        analyticsManager.initialized();
        // Set only after every step above returns, so if any of them throws, a later init call
        // runs the whole sequence again.
        isInitialized = true;
    }

    public void updateAuthToken(String authToken) {
        this.cineHeadersRepository.putAuthToken(authToken);
        this.pegasusHeadersRepository.putAuthToken(authToken);
    }

    private void configureIsDebug(boolean isDebug) {
        Logger.setIsDebug(isDebug);
        configRepository.putIsDebug(isDebug);
    }

    /**
     * Collects every missing field into one message instead of stopping at the first;
     * TextUtils.isEmpty treats null and empty strings alike. For example, a profile with an empty
     * environment and tenantId yields "Please provide non null values the following: environment
     * tenantId".
     */
    private void validateProfile(ServiceProfile serviceProfile) {
        StringBuilder errorMessage = new StringBuilder("Please provide non null values the following:");

        if(serviceProfile == null) {
            errorMessage.append(" profile");
        } else {
            if(TextUtils.isEmpty(serviceProfile.getServiceName())) {
                errorMessage.append(" service name");
            }
            if(TextUtils.isEmpty(serviceProfile.getEnvironment())) {
                errorMessage.append(" environment");
            }
            if(TextUtils.isEmpty(serviceProfile.getConsumerId())) {
                errorMessage.append(" consumerId");
            }
            if(TextUtils.isEmpty(serviceProfile.getTenantId())) {
                errorMessage.append(" tenantId");
            }
            if(TextUtils.isEmpty(serviceProfile.getVerticalId())) {
                errorMessage.append(" verticalId");
            }
            if(TextUtils.isEmpty(serviceProfile.getServiceVersion())) {
                errorMessage.append(" cineVersion");
            }
        }

        // The message differs from its starting text only when at least one field name was
        // appended.
        if(!errorMessage.toString().equals("Please provide non null values the following:")){
            throw new InitException(errorMessage.toString());
        }
    }

    /**
     * Builds a dependency graph only so the failure can be reported. It falls back to the
     * environment "qa" when the profile or its environment is missing, and passes no URL
     * overrides.
     */
    private void logInitError(
            Context context,
            ServiceProfile serviceProfile,
            InitException initException) {
        this.setupInjection(context, serviceProfile != null && !TextUtils.isEmpty(serviceProfile.getEnvironment()) ?
                serviceProfile.getEnvironment() : "qa", null, null);
        analyticsManager.setCommonAttributes(serviceProfile);
        analyticsManager.initError(initException.getMessage());
    }

    /**
     * Both init and logInitError go through here; this object's injected fields are filled by the
     * inject call at the end.
     */
    private void setupInjection(Context context, String env, String cineUrl, String pegasusUrl) {
        DependencyManager.getInstance()
                .setupDependencyInjection(env, cineUrl, pegasusUrl, context)
                .inject(this);
    }

    /**
     * Returns false when there is nothing to tear down. Otherwise it clears the three
     * repositories, leaves the analytics manager as it is, and lets a later init run again.
     */
    public boolean destroy() {
        if(!this.isInitialized) {
            return false;
        }
        cineHeadersRepository.clear();
        pegasusHeadersRepository.clear();
        configRepository.clear();
        isInitialized = false;
        return true;
    }

    public void checkForInitialization() {
        if(!this.isInitialized){
            throw new SdkNotInitializedException();
        }
    }
}
