/*
 * Creates LastKnowLocationUseCase objects in two steps. The TasksWrapper arrives through the
 * constructor, while the FusedLocationProviderClient is set afterwards as a field through
 * LastKnowLocationUseCase_MembersInjector, so the instance is handed out only once both are in
 * place.
 */
package com.miroro.checkinsdk.checkin;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LastKnowLocationUseCase_Factory implements Factory<LastKnowLocationUseCase> {
  private final Provider<TasksWrapper> tasksWrapperProvider;

  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public LastKnowLocationUseCase_Factory(Provider<TasksWrapper> tasksWrapperProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.tasksWrapperProvider = tasksWrapperProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public LastKnowLocationUseCase get() {
    // The TasksWrapper is needed before construction because it is a constructor argument; each
    // get asks its provider for it again.
    LastKnowLocationUseCase instance = newLastKnowLocationUseCase(tasksWrapperProvider.get());
    // Until this line runs the location client field is unset.
    LastKnowLocationUseCase_MembersInjector.injectFusedLocationProviderClient(instance, fusedLocationProviderClientProvider.get());
    return instance;
  }

  public static Factory<LastKnowLocationUseCase> create(Provider<TasksWrapper> tasksWrapperProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new LastKnowLocationUseCase_Factory(tasksWrapperProvider, fusedLocationProviderClientProvider);
  }

  // Static helper that builds the use case without setting the location client.
  public static LastKnowLocationUseCase newLastKnowLocationUseCase(TasksWrapper taskWrapper) {
    return new LastKnowLocationUseCase(taskWrapper);
  }
}
