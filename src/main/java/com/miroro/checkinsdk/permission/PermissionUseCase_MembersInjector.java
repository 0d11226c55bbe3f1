/*
 * Sets PermissionUseCase's context field from a Dagger provider. injectMembers fetches a context
 * on each call, and the factory also uses the static injectContext.
 */
package com.miroro.checkinsdk.permission;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermissionUseCase_MembersInjector implements MembersInjector<PermissionUseCase> {
  private final Provider<Context> contextProvider;

  public PermissionUseCase_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<PermissionUseCase> create(Provider<Context> contextProvider) {
    return new PermissionUseCase_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(PermissionUseCase instance) {
    injectContext(instance, contextProvider.get());
  }

  /**
   * Assigns the package-private field directly. hasAllPermissions and requestPermissions both
   * depend on it, so it must be set before either is called.
   */
  public static void injectContext(PermissionUseCase instance, Context context) {
    instance.context = context;
  }
}
