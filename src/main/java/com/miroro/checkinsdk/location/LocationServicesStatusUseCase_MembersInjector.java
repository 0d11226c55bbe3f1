/*
 * Dagger members injector that fills the status use case's context and broadcast manager fields
 * from providers.
 */
package com.miroro.checkinsdk.location;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationServicesStatusUseCase_MembersInjector implements MembersInjector<LocationServicesStatusUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public LocationServicesStatusUseCase_MembersInjector(Provider<Context> contextProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.contextProvider = contextProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  // Only stores the providers; no value is fetched until injectMembers runs.
  public static MembersInjector<LocationServicesStatusUseCase> create(
      Provider<Context> contextProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new LocationServicesStatusUseCase_MembersInjector(contextProvider, localBroadcastManagerProvider);
  }

  // Fetches from each provider on every call and overwrites both fields, so injecting twice
  // replaces the earlier values.
  @Override
  public void injectMembers(LocationServicesStatusUseCase instance) {
    injectContext(instance, contextProvider.get());
    injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
  }

  // These static setters are shared with the factory, which calls them right after construction
  // instead of going through injectMembers.
  public static void injectContext(LocationServicesStatusUseCase instance, Context context) {
    instance.context = context;
  }

  public static void injectLocalBroadcastManager(LocationServicesStatusUseCase instance,
      LocalBroadcastManager localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }
}
