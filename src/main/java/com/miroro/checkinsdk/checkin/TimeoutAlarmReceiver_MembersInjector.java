/*
 * Writes the two injected fields of TimeoutAlarmReceiver, the IntentBroadcaster and the
 * CheckInCoreUseCase, each taken from its own Provider. injectMembers resolves both and passes
 * them to the static setters, which assign the fields directly. Until these fields are set,
 * onReceive in the receiver skips stopping the check-in and broadcasts through the static
 * fallback.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.commom.IntentBroadcaster;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TimeoutAlarmReceiver_MembersInjector implements MembersInjector<TimeoutAlarmReceiver> {
  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  public TimeoutAlarmReceiver_MembersInjector(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider) {
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
  }

  public static MembersInjector<TimeoutAlarmReceiver> create(
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider) {
    return new TimeoutAlarmReceiver_MembersInjector(intentBroadcasterProvider, checkInCoreUseCaseProvider);
  }

  // The broadcaster is resolved before the use case, and both are fetched again from their
  // providers on every call.
  @Override
  public void injectMembers(TimeoutAlarmReceiver instance) {
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
  }

  public static void injectIntentBroadcaster(TimeoutAlarmReceiver instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  // Stores the value without a check; onReceive tests this field for null before stopping the
  // check-in, so a null value only skips that step.
  public static void injectCheckInCoreUseCase(TimeoutAlarmReceiver instance,
      CheckInCoreUseCase checkInCoreUseCase) {
    instance.checkInCoreUseCase = checkInCoreUseCase;
  }
}
