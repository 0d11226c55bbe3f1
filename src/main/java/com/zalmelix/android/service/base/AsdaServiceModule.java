/*
 * Supplies the networking service to Dagger. The first call builds the service after storing the
 * service mode read from the application context; later calls reuse the same instance held in a
 * static field. Every call, however, builds a fresh initialization holder and passes it to
 * SingleProfile.INSTANCE.init with that shared service. reset clears the static instance so the
 * next provision constructs a new one.
 */
package com.zalmelix.android.service.base;

import android.app.Application;
import android.util.Log;

import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.model.SingleProfileInitializationHolder;
import com.zalmelix.android.slots.subscription.SubscriptionManager;
import com.zalmelix.android.utils.Utils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AsdaServiceModule {
  private static final String TAG = "AsdaServiceModule";
  /**
   * Static, so it outlives module and component instances; only reset clears it.
   */
  private static IAsdaService sAsdaService;

  @Provides
  @Singleton
  IAsdaService providesAsdaService(Application application, IAuthentication authentication, ITracker tracker) {
    if (sAsdaService == null) {
      AsdaServiceSettings.setServiceMode(AsdaServiceSettings.getServiceMode(application.getApplicationContext()));

      Log.i(TAG, "Starting networking service. Base URL: " + AsdaServiceSettings.BASE_URL);

      sAsdaService = new AsdaServiceImpl(application.getApplicationContext(),
              authentication,
              tracker,
              Utils.INSTANCE.isDevBuild());
    }

    // This runs on every provision, including when the service is reused, so SingleProfile is
    // initialized again each time.
    SingleProfileInitializationHolder initializationHolder = new SingleProfileInitializationHolder();

    initializationHolder.setContext(application.getApplicationContext());
    initializationHolder.setBaseUrl(AsdaServiceSettings.getBaseSingleProfileUrl());
    initializationHolder.setAsdaWebUrl(AsdaServiceSettings.getAsdaWebUrl());
    // getConsumerId yields a string resource id, resolved here through the application.
    initializationHolder.setConsumerId(application.getString(AsdaServiceSettings.getConsumerId()));
    initializationHolder.setTracker(tracker);
    initializationHolder.setDev(Utils.INSTANCE.isDevBuild());
    initializationHolder.setAsdaService(sAsdaService);
    initializationHolder.setAuthentication(authentication);
    initializationHolder.setSubscriptionManager(SubscriptionManager.INSTANCE);
    SingleProfile.INSTANCE.init(initializationHolder);

    return sAsdaService;
  }

  public static void reset() {
    // Cleared before the component is refreshed so the new component builds a fresh service
    // instead of reusing the old one.
    sAsdaService = null;
    AsdaApplication.refreshComponent();
  }

}
