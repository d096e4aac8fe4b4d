/*
 * Dagger factory that supplies a Fragment by calling the module's provider method with a Router,
 * ProcessMapper and ResourceMapper drawn from injected providers. create only wires the providers
 * together; nothing is resolved until get is called.
 */
package ru.evtatia.sdk.auth.loading.di;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.utils.ResourceMapper;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory implements Factory<Fragment> {
  private final AuthLoadingModule module;

  private final Provider<Router> routerProvider;

  private final Provider<ProcessMapper> processMapperProvider;

  private final Provider<ResourceMapper> resourceMapperProvider;

  public AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory(
      AuthLoadingModule module, Provider<Router> routerProvider,
      Provider<ProcessMapper> processMapperProvider,
      Provider<ResourceMapper> resourceMapperProvider) {
    this.module = module;
    this.routerProvider = routerProvider;
    this.processMapperProvider = processMapperProvider;
    this.resourceMapperProvider = resourceMapperProvider;
  }

  @Override
  public Fragment get() {
    // Each call pulls a value from every provider and asks the module again, so nothing is cached
    // here; whether the same objects come back depends on the providers.
    return providesAuthLoadingUserConfirmationFragment(module, routerProvider.get(), processMapperProvider.get(), resourceMapperProvider.get());
  }

  public static AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory create(
      AuthLoadingModule module, Provider<Router> routerProvider,
      Provider<ProcessMapper> processMapperProvider,
      Provider<ResourceMapper> resourceMapperProvider) {
    return new AuthLoadingModule_ProvidesAuthLoadingUserConfirmationFragmentFactory(module, routerProvider, processMapperProvider, resourceMapperProvider);
  }

  // Static, so the module method can be called with ready values and no factory instance.
  public static Fragment providesAuthLoadingUserConfirmationFragment(AuthLoadingModule instance,
      Router router, ProcessMapper processMapper, ResourceMapper resourceMapper) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers always receive a non-null Fragment.
    return Preconditions.checkNotNullFromProvides(instance.providesAuthLoadingUserConfirmationFragment(router, processMapper, resourceMapper));
  }
}
