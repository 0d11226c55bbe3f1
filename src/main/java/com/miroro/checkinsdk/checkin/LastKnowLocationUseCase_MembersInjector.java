/*
 * Sets the location client field on a LastKnowLocationUseCase that already exists. injectMembers
 * resolves the client from the held provider, while the static setter lets
 * LastKnowLocationUseCase_Factory write the same field right after construction.
 */
package com.miroro.checkinsdk.checkin;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LastKnowLocationUseCase_MembersInjector implements MembersInjector<LastKnowLocationUseCase> {
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public LastKnowLocationUseCase_MembersInjector(
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  public static MembersInjector<LastKnowLocationUseCase> create(
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new LastKnowLocationUseCase_MembersInjector(fusedLocationProviderClientProvider);
  }

  @Override
  public void injectMembers(LastKnowLocationUseCase instance) {
    // Only the client is written here; the TasksWrapper is a constructor argument and this class
    // never touches it.
    injectFusedLocationProviderClient(instance, fusedLocationProviderClientProvider.get());
  }

  // Direct field assignment; a null client is stored without a check.
  public static void injectFusedLocationProviderClient(LastKnowLocationUseCase instance,
      FusedLocationProviderClient fusedLocationProviderClient) {
    instance.fusedLocationProviderClient = fusedLocationProviderClient;
  }
}
