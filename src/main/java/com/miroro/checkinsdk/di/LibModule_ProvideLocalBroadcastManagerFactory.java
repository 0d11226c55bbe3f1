/*
 * Dagger factory that resolves a Context from its provider on each get() and passes it to
 * LibModule.provideLocalBroadcastManager. It fails with a NullPointerException if the module
 * returns null.
 */
package com.miroro.checkinsdk.di;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideLocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final LibModule module;

  private final Provider<Context> contextProvider;

  public LibModule_ProvideLocalBroadcastManagerFactory(LibModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalBroadcastManager get() {
    // LocalBroadcastManager.getInstance returns a process-wide instance, so repeated calls yield
    // the same manager even though the module is called each time.
    return Preconditions.checkNotNull(
        module.provideLocalBroadcastManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalBroadcastManager> create(LibModule module,
      Provider<Context> contextProvider) {
    return new LibModule_ProvideLocalBroadcastManagerFactory(module, contextProvider);
  }

  /** Proxies {@link LibModule#provideLocalBroadcastManager(Context)}. */
  public static LocalBroadcastManager proxyProvideLocalBroadcastManager(LibModule instance,
      Context context) {
    // Bypasses the null check done in get().
    return instance.provideLocalBroadcastManager(context);
  }
}
