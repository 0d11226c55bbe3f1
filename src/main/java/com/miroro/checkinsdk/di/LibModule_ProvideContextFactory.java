/*
 * Dagger factory that returns LibModule.provideContext on each get; a null return becomes a
 * NullPointerException with the message shown instead of being injected.
 */
package com.miroro.checkinsdk.di;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibModule_ProvideContextFactory implements Factory<Context> {
  private final LibModule module;

  public LibModule_ProvideContextFactory(LibModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor: wraps the module in a new factory.
   */
  public static Factory<Context> create(LibModule module) {
    return new LibModule_ProvideContextFactory(module);
  }
}
