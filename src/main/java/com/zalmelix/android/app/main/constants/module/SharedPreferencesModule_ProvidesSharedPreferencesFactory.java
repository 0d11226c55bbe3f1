/*
 * Wraps SharedPreferencesModule as a Factory so the component can fetch SharedPreferences on
 * demand; nothing is cached, so each get calls the module again.
 */
package com.zalmelix.android.app.main.constants.module;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesModule_ProvidesSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  public SharedPreferencesModule_ProvidesSharedPreferencesFactory(
      SharedPreferencesModule module) {

    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // A null result from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(SharedPreferencesModule module) {

    return new SharedPreferencesModule_ProvidesSharedPreferencesFactory(module);
  }
}
