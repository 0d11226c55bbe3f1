/*
 * Dagger factory that gets an AlarmManager by asking the context provider for a Context on each
 * get() and handing it to LibModule.provideAlarmManager. A null from the module becomes a
 * NullPointerException with a fixed message, so consumers of get() never receive null.
 */
package com.miroro.checkinsdk.di;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideAlarmManagerFactory implements Factory<AlarmManager> {
  private final LibModule module;

  private final Provider<Context> contextProvider;

  public LibModule_ProvideAlarmManagerFactory(LibModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmManager get() {
    return Preconditions.checkNotNull(
        module.provideAlarmManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlarmManager> create(LibModule module, Provider<Context> contextProvider) {
    return new LibModule_ProvideAlarmManagerFactory(module, contextProvider);
  }

  /** Proxies {@link LibModule#provideAlarmManager(Context)}. */
  public static AlarmManager proxyProvideAlarmManager(LibModule instance, Context context) {
    // Unlike get(), this path skips the null check and passes the module result straight through.
    return instance.provideAlarmManager(context);
  }
}
