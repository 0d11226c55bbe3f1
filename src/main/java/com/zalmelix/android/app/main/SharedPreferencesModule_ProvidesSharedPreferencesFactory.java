/*
 * Adapts SharedPreferencesModule to Dagger's Factory: every get calls the module's provider method
 * again and throws NullPointerException with a fixed message if that method returns null.
 */
package com.zalmelix.android.app.main;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  public SharedPreferencesModule_ProvidesSharedPreferencesFactory(SharedPreferencesModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator used by the component's initialize; it only stores the module and does no work
   * until get is called.
   */
  public static Factory<SharedPreferences> create(SharedPreferencesModule module) {
    return new SharedPreferencesModule_ProvidesSharedPreferencesFactory(module);
  }
}
