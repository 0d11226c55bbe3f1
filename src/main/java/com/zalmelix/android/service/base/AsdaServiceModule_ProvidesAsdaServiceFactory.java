/*
 * Lets Dagger obtain the networking service from the module. Each get call pulls the application,
 * authentication and tracker from their providers and passes them to providesAsdaService,
 * rejecting a null result. create builds a factory from the module and providers, while the static
 * proxy calls the module method directly with ready values.
 */
package com.zalmelix.android.service.base;

import android.app.Application;

import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AsdaServiceModule_ProvidesAsdaServiceFactory
    implements Factory<IAsdaService> {
  private final AsdaServiceModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<IAuthentication> authenticationProvider;

  private final Provider<ITracker> trackerProvider;

  public AsdaServiceModule_ProvidesAsdaServiceFactory(
      AsdaServiceModule module,
      Provider<Application> applicationProvider,
      Provider<IAuthentication> authenticationProvider,
      Provider<ITracker> trackerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.authenticationProvider = authenticationProvider;
    this.trackerProvider = trackerProvider;
  }

  /**
   * All three providers are resolved on each call; a null result makes checkNotNull throw a
   * NullPointerException carrying the message below.
   */
  @Override
  public IAsdaService get() {
    return Preconditions.checkNotNull(
        module.providesAsdaService(
            applicationProvider.get(),
            authenticationProvider.get(),
            trackerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps its arguments; nothing is resolved until get is called.
   */
  public static Factory<IAsdaService> create(
      AsdaServiceModule module,
      Provider<Application> applicationProvider,
      Provider<IAuthentication> authenticationProvider,
      Provider<ITracker> trackerProvider) {
    return new AsdaServiceModule_ProvidesAsdaServiceFactory(
        module, applicationProvider, authenticationProvider, trackerProvider);
  }

  /** Proxies {@link AsdaServiceModule#providesAsdaService(Application, IAuthentication, ITracker)}. */
  public static IAsdaService proxyProvidesAsdaService(
      AsdaServiceModule instance,
      Application application,
      IAuthentication authentication,
      ITracker tracker) {
    // Unlike get, this path applies no null check to the returned service.
    return instance.providesAsdaService(application, authentication, tracker);
  }
}
