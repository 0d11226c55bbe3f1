/*
 * Fills the dependency fields of a CheckInLocationReceiver that already exists. injectMembers asks
 * each of the five providers for a value and passes it to a matching static setter, which writes
 * the receiver's field directly. CheckInLocationReceiver_Factory calls the same setters after it
 * constructs a receiver itself. Because the setters assign fields of another class, those fields
 * cannot be private, and this class must stay in the receiver's package.
 */
package com.miroro.checkinsdk.checkin;

import com.google.gson.Gson;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.eta.EtaManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInLocationReceiver_MembersInjector implements MembersInjector<CheckInLocationReceiver> {
  private final Provider<EtaManager> etaManagerProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<Gson> gsonProvider;

  public CheckInLocationReceiver_MembersInjector(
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

  public static MembersInjector<CheckInLocationReceiver> create(
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<Gson> gsonProvider) {
    return new CheckInLocationReceiver_MembersInjector(etaManagerProvider, checkInRepositoryProvider, checkInCoreUseCaseProvider, intentBroadcasterProvider, gsonProvider);
  }

  /**
   * Provider values are read at injection time, in the order listed. Calling injectMembers again
   * on the same receiver overwrites every field with whatever the providers return then.
   */
  @Override
  public void injectMembers(CheckInLocationReceiver instance) {
    injectEtaManager(instance, etaManagerProvider.get());
    injectCheckInRepository(instance, checkInRepositoryProvider.get());
    injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Plain assignment with no null check, so passing null leaves the receiver's field null.
   */
  public static void injectEtaManager(CheckInLocationReceiver instance, EtaManager etaManager) {
    instance.etaManager = etaManager;
  }

  public static void injectCheckInRepository(CheckInLocationReceiver instance,
      CheckInRepository checkInRepository) {
    instance.checkInRepository = checkInRepository;
  }

  public static void injectCheckInCoreUseCase(CheckInLocationReceiver instance,
      CheckInCoreUseCase checkInCoreUseCase) {
    instance.checkInCoreUseCase = checkInCoreUseCase;
  }

  public static void injectIntentBroadcaster(CheckInLocationReceiver instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  /**
   * Like the other setters, this one can be called on its own, so a single field can be replaced
   * without touching the other four.
   */
  public static void injectGson(CheckInLocationReceiver instance, Gson gson) {
    instance.gson = gson;
  }
}
