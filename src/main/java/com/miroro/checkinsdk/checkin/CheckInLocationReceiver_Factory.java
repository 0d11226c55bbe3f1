/*
 * Builds CheckInLocationReceiver objects for Dagger: get() calls the no-argument constructor, then
 * fills five fields from the stored providers through the static setters of
 * CheckInLocationReceiver_MembersInjector. The providers are kept so that each get() can ask them
 * for values at that moment. Nothing is cached here, so every get() returns a new receiver.
 */
package com.miroro.checkinsdk.checkin;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.eta.EtaManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInLocationReceiver_Factory implements Factory<CheckInLocationReceiver> {
  private final Provider<EtaManager> etaManagerProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<Gson> gsonProvider;

  public CheckInLocationReceiver_Factory(
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<Gson> gsonProvider) {
    this.etaManagerProvider = etaManagerProvider;
    this.checkInRepositoryProvider = checkInRepositoryProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CheckInLocationReceiver get() {
    // The receiver takes no constructor arguments, so all five dependencies arrive by field
    // assignment afterwards. Until the injects below finish, those fields are null.
    CheckInLocationReceiver instance = new CheckInLocationReceiver();
    CheckInLocationReceiver_MembersInjector.injectEtaManager(instance, etaManagerProvider.get());
    CheckInLocationReceiver_MembersInjector.injectCheckInRepository(instance, checkInRepositoryProvider.get());
    CheckInLocationReceiver_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    CheckInLocationReceiver_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    CheckInLocationReceiver_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers; none of them is asked for a value until get() runs.
   */
  public static Factory<CheckInLocationReceiver> create(
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<Gson> gsonProvider) {
    return new CheckInLocationReceiver_Factory(etaManagerProvider, checkInRepositoryProvider, checkInCoreUseCaseProvider, intentBroadcasterProvider, gsonProvider);
  }

  /**
   * Returns a receiver with none of its fields set, so the caller must inject them before use, for
   * example with CheckInLocationReceiver_MembersInjector.injectMembers.
   */
  public static CheckInLocationReceiver newCheckInLocationReceiver() {
    return new CheckInLocationReceiver();
  }
}
