/*
 * A Dagger members injector that sets the package-private context field of an existing
 * AnalyticsManager from a provider. AnalyticsManager_Factory calls its static injectContext
 * directly after construction.
 */
package com.miroro.checkinsdk.analytics;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsManager_MembersInjector
    implements MembersInjector<AnalyticsManager> {
  private final Provider<Context> contextProvider;

  public AnalyticsManager_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<AnalyticsManager> create(Provider<Context> contextProvider) {
    return new AnalyticsManager_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(AnalyticsManager instance) {
    injectContext(instance, contextProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is package-private and this class is
   * in the same package. No null check is made on either argument.
   */
  public static void injectContext(AnalyticsManager instance, Context context) {
    instance.context = context;
  }
}
