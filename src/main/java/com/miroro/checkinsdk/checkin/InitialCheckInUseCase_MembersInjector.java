/*
 * Fills the three package-private injected fields of an InitialCheckInUseCase that already exists.
 * injectMembers pulls one value from each held Provider and passes it to a static setter.
 * InitialCheckInUseCase_Factory calls the same static setters directly after construction, so both
 * paths write the fields in the same way.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.commom.IntentBroadcaster;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InitialCheckInUseCase_MembersInjector implements MembersInjector<InitialCheckInUseCase> {
  private final Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider;

  private final Provider<CheckInLocationReceiver> checkInLocationReceiverProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  public InitialCheckInUseCase_MembersInjector(
      Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider,
      Provider<CheckInLocationReceiver> checkInLocationReceiverProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider) {
    this.lastKnowLocationUseCaseProvider = lastKnowLocationUseCaseProvider;
    this.checkInLocationReceiverProvider = checkInLocationReceiverProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
  }

  public static MembersInjector<InitialCheckInUseCase> create(
      Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider,
      Provider<CheckInLocationReceiver> checkInLocationReceiverProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider) {
    return new InitialCheckInUseCase_MembersInjector(lastKnowLocationUseCaseProvider, checkInLocationReceiverProvider, intentBroadcasterProvider);
  }

  // Every call asks each provider again and overwrites the instance's fields, so a second call
  // replaces the earlier values rather than skipping fields already set.
  @Override
  public void injectMembers(InitialCheckInUseCase instance) {
    injectLastKnowLocationUseCase(instance, lastKnowLocationUseCaseProvider.get());
    injectCheckInLocationReceiver(instance, checkInLocationReceiverProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
  }

  // Plain field write with no null check; a null value is stored as is, and performInitialCheckIn
  // calls this field's getLastKnowLocation first.
  public static void injectLastKnowLocationUseCase(InitialCheckInUseCase instance,
      LastKnowLocationUseCase lastKnowLocationUseCase) {
    instance.lastKnowLocationUseCase = lastKnowLocationUseCase;
  }

  public static void injectCheckInLocationReceiver(InitialCheckInUseCase instance,
      CheckInLocationReceiver checkInLocationReceiver) {
    instance.checkInLocationReceiver = checkInLocationReceiver;
  }

  // The broadcaster set here is the one performInitialCheckIn uses to report a failed location
  // lookup under the INITIAL_CHECKIN label.
  public static void injectIntentBroadcaster(InitialCheckInUseCase instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }
}
