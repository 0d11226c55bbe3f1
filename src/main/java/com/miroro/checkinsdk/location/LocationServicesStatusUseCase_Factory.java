/*
 * Dagger factory that builds the status use case with its no-argument constructor and then fills
 * its context and broadcast manager fields.
 */
package com.miroro.checkinsdk.location;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationServicesStatusUseCase_Factory implements Factory<LocationServicesStatusUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public LocationServicesStatusUseCase_Factory(Provider<Context> contextProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.contextProvider = contextProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  // Each call makes a new instance and pulls values from both providers. Fields are set only after
  // construction, so they are still null inside the constructor.
  @Override
  public LocationServicesStatusUseCase get() {
    LocationServicesStatusUseCase instance = newLocationServicesStatusUseCase();
    LocationServicesStatusUseCase_MembersInjector.injectContext(instance, contextProvider.get());
    LocationServicesStatusUseCase_MembersInjector.injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
    return instance;
  }

  // Static entry point that only stores the providers; nothing is resolved until get runs.
  public static Factory<LocationServicesStatusUseCase> create(Provider<Context> contextProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new LocationServicesStatusUseCase_Factory(contextProvider, localBroadcastManagerProvider);
  }

  // Builds an instance with no fields set; it must be injected before use.
  public static LocationServicesStatusUseCase newLocationServicesStatusUseCase() {
    return new LocationServicesStatusUseCase();
  }
}
