/*
 * Builds InitialCheckInUseCase instances for Dagger. The no-argument constructor creates the
 * object, then each of its three injected fields is filled from its own Provider through the
 * static setters of InitialCheckInUseCase_MembersInjector. The providers are kept from
 * construction, so every get call asks each one again and returns a newly constructed use case.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.commom.IntentBroadcaster;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InitialCheckInUseCase_Factory implements Factory<InitialCheckInUseCase> {
  private final Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider;

  private final Provider<CheckInLocationReceiver> checkInLocationReceiverProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  public InitialCheckInUseCase_Factory(
      Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider,
      Provider<CheckInLocationReceiver> checkInLocationReceiverProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider) {
    this.lastKnowLocationUseCaseProvider = lastKnowLocationUseCaseProvider;
    this.checkInLocationReceiverProvider = checkInLocationReceiverProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
  }

  @Override
  public InitialCheckInUseCase get() {
    // Construction must come first because the field setters need an instance to write into; the
    // three fields stay null until the calls below run.
    InitialCheckInUseCase instance = newInitialCheckInUseCase();
    InitialCheckInUseCase_MembersInjector.injectLastKnowLocationUseCase(instance, lastKnowLocationUseCaseProvider.get());
    InitialCheckInUseCase_MembersInjector.injectCheckInLocationReceiver(instance, checkInLocationReceiverProvider.get());
    InitialCheckInUseCase_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    return instance;
  }

  // Static entry point that only wraps the three providers; none of them is resolved until get is
  // called.
  public static Factory<InitialCheckInUseCase> create(
      Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider,
      Provider<CheckInLocationReceiver> checkInLocationReceiverProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider) {
    return new InitialCheckInUseCase_Factory(lastKnowLocationUseCaseProvider, checkInLocationReceiverProvider, intentBroadcasterProvider);
  }

  // Returns the bare use case with all injected fields unset, for callers that fill them
  // separately.
  public static InitialCheckInUseCase newInitialCheckInUseCase() {
    return new InitialCheckInUseCase();
  }
}
