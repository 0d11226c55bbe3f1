/*
 * Wraps AuthenticationModule's authentication provider as a Dagger Factory. get fetches the
 * Application from its provider on each call and passes it to the module. A null result is
 * rejected with a NullPointerException carrying the message shown. create builds a factory, and
 * the proxy method calls the module directly with no null check.
 */
package com.zalmelix.android.service.base;

import android.app.Application;

import com.zalmelix.android.restapi.service.base.IAuthentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthenticationModule_ProvidesAuthenticationFactory implements Factory<IAuthentication> {
  private final AuthenticationModule module;

  private final Provider<Application> applicationProvider;

  public AuthenticationModule_ProvidesAuthenticationFactory(AuthenticationModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public IAuthentication get() {
    return Preconditions.checkNotNull(module.providesAuthentication(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAuthentication> create(AuthenticationModule module,
      Provider<Application> applicationProvider) {
    return new AuthenticationModule_ProvidesAuthenticationFactory(module, applicationProvider);
  }

  public static IAuthentication proxyProvidesAuthentication(AuthenticationModule instance,
      Application app) {
    return instance.providesAuthentication(app);
  }
}
