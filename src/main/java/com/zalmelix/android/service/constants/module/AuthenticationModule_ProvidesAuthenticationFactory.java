/*
 * Supplies IAuthentication instances to a dagger graph. Each get() asks the module for one,
 * passing the Application that the injected provider yields, and throws if the module returns
 * null. The static create builds the factory from the same two inputs.
 */
package com.zalmelix.android.service.constants.module;

import android.app.Application;

import com.zalmelix.android.restapi.service.base.IAuthentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticationModule_ProvidesAuthenticationFactory
    implements Factory<IAuthentication> {
  private final AuthenticationModule module;

  private final Provider<Application> applicationProvider;

  public AuthenticationModule_ProvidesAuthenticationFactory(
      AuthenticationModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IAuthentication get() {
    // The application provider is read on every call, so this factory caches nothing. Any reuse of
    // an instance is left to the module or the graph.
    return Preconditions.checkNotNull(
        module.providesAuthentication(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAuthentication> create(
      AuthenticationModule module, Provider<Application> applicationProvider) {
    return new AuthenticationModule_ProvidesAuthenticationFactory(
        module, applicationProvider);
  }
}
