/*
 * Builds PermissionUseCase for Dagger. get calls the no-argument constructor and then sets the
 * context through the members injector. newPermissionUseCase returns an instance with no context,
 * so the caller must inject one before use.
 */
package com.miroro.checkinsdk.permission;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionUseCase_Factory implements Factory<PermissionUseCase> {
  private final Provider<Context> contextProvider;

  public PermissionUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionUseCase get() {
    PermissionUseCase instance = new PermissionUseCase();
    PermissionUseCase_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static Factory<PermissionUseCase> create(Provider<Context> contextProvider) {
    return new PermissionUseCase_Factory(contextProvider);
  }

  public static PermissionUseCase newPermissionUseCase() {
    return new PermissionUseCase();
  }
}
