/*
 * Dagger factory that builds a RegistrationV2Repository by taking the API and a lazy Config from
 * their providers and handing both to the module's registrationV2Repository method. The static
 * registrationV2Repository helper can be called without a factory instance and rejects a null
 * result from the module.
 */
package ru.evtatia.sdk.auth.api.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlin.Lazy;

import ru.evtatia.sdk.auth.Config;
import ru.evtatia.sdk.auth.api.registrationV2.RegistrationV2Repository;
import ru.evtatia.sdk.auth.api.registrationV2.api.RegistrationV2Api;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AccountApiModule_RegistrationV2RepositoryFactory implements Factory<RegistrationV2Repository> {
  private final AccountApiModule module;

  private final Provider<RegistrationV2Api> apiProvider;

  /**
   * Provides a kotlin Lazy wrapper, so the Config is handed on still wrapped rather than resolved
   * here.
   */
  private final Provider<Lazy<Config>> configProvider;

  @Override
  public RegistrationV2Repository get() {
    // Nothing is cached here: each get asks both providers again and calls the module method
    // again.
    return registrationV2Repository(module, apiProvider.get(), configProvider.get());
  }

  public AccountApiModule_RegistrationV2RepositoryFactory(AccountApiModule module,
      Provider<RegistrationV2Api> apiProvider, Provider<Lazy<Config>> configProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.configProvider = configProvider;
  }

  public static AccountApiModule_RegistrationV2RepositoryFactory create(AccountApiModule module,
      Provider<RegistrationV2Api> apiProvider, Provider<Lazy<Config>> configProvider) {
    return new AccountApiModule_RegistrationV2RepositoryFactory(module, apiProvider, configProvider);
  }

  public static RegistrationV2Repository registrationV2Repository(AccountApiModule module,
      RegistrationV2Api api, Lazy<Config> config) {
    // checkNotNullFromProvides throws if the module method returns null, so the result is never
    // null.
    return Preconditions.checkNotNullFromProvides(module.registrationV2Repository(api, config));
  }
}
