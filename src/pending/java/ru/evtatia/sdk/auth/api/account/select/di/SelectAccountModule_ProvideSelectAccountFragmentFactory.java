/*
 * Supplies a Fragment on demand by drawing one value from each of nine providers and handing them,
 * with the stored SelectAccountModule, to that module's provideSelectAccountFragment. The
 * constructor and create only record references; nothing is resolved until get() runs, and every
 * get() call reads all nine providers again. The static provideSelectAccountFragment lets a caller
 * that already holds the dependencies skip the providers. get() routes through it, so both paths
 * make the same call into the module and pass its result through
 * Preconditions.checkNotNullFromProvides.
 */
package ru.evtatia.sdk.auth.api.account.select.di;

import androidx.fragment.app.Fragment;

import bd.Provider;

import jc.Factory;
import jc.Preconditions;

import ru.evtatia.sdk.auth.ResultData;
import ru.evtatia.sdk.auth.analytics.AnalyticsLogger;
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository;
import ru.evtatia.sdk.auth.api.login.LoginRepository;
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository;
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository;
import ru.evtatia.sdk.auth.router.ProcessMapper;
import ru.evtatia.sdk.auth.router.Router;
import ru.evtatia.sdk.auth.utils.ResourceMapper;

public final class SelectAccountModule_ProvideSelectAccountFragmentFactory implements Factory<Fragment> {
  /**
   * The module whose provideSelectAccountFragment builds the Fragment; it is stored as given and
   * not checked here.
   */
  private final SelectAccountModule module;

  /**
   * Each provider is kept unresolved and is read only inside get(), so what it yields is taken at
   * the moment of each call.
   */
  private final Provider<LoginRepository> loginApiRepositoryProvider;

  private final Provider<EnrollmentRepository> enrollmentApiRepositoryProvider;

  private final Provider<PasswordRecoveryRepository> passwordRecoveryRepositoryProvider;

  private final Provider<ServerTimeRepository> serverTimeRepositoryProvider;

  private final Provider<Router> routerProvider;

  private final Provider<ProcessMapper> processMapperProvider;

  private final Provider<ResourceMapper> resourceMapperProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ResultData> resultDataProvider;

  /**
   * Stores the module and the nine providers in the same order that create takes them and get()
   * reads them.
   */
  public SelectAccountModule_ProvideSelectAccountFragmentFactory(
      SelectAccountModule module,
      Provider<LoginRepository> loginApiRepositoryProvider,
      Provider<EnrollmentRepository> enrollmentApiRepositoryProvider,
      Provider<PasswordRecoveryRepository> passwordRecoveryRepositoryProvider,
      Provider<ServerTimeRepository> serverTimeRepositoryProvider,
      Provider<Router> routerProvider,
      Provider<ProcessMapper> processMapperProvider,
      Provider<ResourceMapper> resourceMapperProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ResultData> resultDataProvider
  ) {
    this.module = module;
    this.loginApiRepositoryProvider = loginApiRepositoryProvider;
    this.enrollmentApiRepositoryProvider = enrollmentApiRepositoryProvider;
    this.passwordRecoveryRepositoryProvider = passwordRecoveryRepositoryProvider;
    this.serverTimeRepositoryProvider = serverTimeRepositoryProvider;
    this.routerProvider = routerProvider;
    this.processMapperProvider = processMapperProvider;
    this.resourceMapperProvider = resourceMapperProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.resultDataProvider = resultDataProvider;
  }

  /**
   * Forwards its arguments unchanged to the constructor.
   */
  public static SelectAccountModule_ProvideSelectAccountFragmentFactory create(
      SelectAccountModule module,
      Provider<LoginRepository> loginApiRepositoryProvider,
      Provider<EnrollmentRepository> enrollmentApiRepositoryProvider,
      Provider<PasswordRecoveryRepository> passwordRecoveryRepositoryProvider,
      Provider<ServerTimeRepository> serverTimeRepositoryProvider,
      Provider<Router> routerProvider,
      Provider<ProcessMapper> processMapperProvider,
      Provider<ResourceMapper> resourceMapperProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ResultData> resultDataProvider
  ) {
    return new SelectAccountModule_ProvideSelectAccountFragmentFactory(module, loginApiRepositoryProvider, enrollmentApiRepositoryProvider, passwordRecoveryRepositoryProvider, serverTimeRepositoryProvider, routerProvider, processMapperProvider, resourceMapperProvider, analyticsLoggerProvider, resultDataProvider);
  }

  /**
   * The resolved dependencies are passed positionally to the module method, so their order here
   * must follow that method's parameter order.
   */
  public static Fragment provideSelectAccountFragment(
      SelectAccountModule instance,
      LoginRepository loginApiRepository,
      EnrollmentRepository enrollmentApiRepository,
      PasswordRecoveryRepository passwordRecoveryRepository,
      ServerTimeRepository serverTimeRepository,
      Router router,
      ProcessMapper processMapper,
      ResourceMapper resourceMapper,
      AnalyticsLogger analyticsLogger,
      ResultData resultData
  ) {
    // The module's return value goes through Preconditions.checkNotNullFromProvides, and whatever
    // that call yields is what callers receive.
    return Preconditions.checkNotNullFromProvides(instance.provideSelectAccountFragment(loginApiRepository, enrollmentApiRepository, passwordRecoveryRepository, serverTimeRepository, router, processMapper, resourceMapper, analyticsLogger, resultData));
  }

  @Override
  public Fragment get() {
    // Java evaluates these arguments left to right, so if any provider's get() throws, the later
    // providers are not read and the module method is never called.
    return provideSelectAccountFragment(module, loginApiRepositoryProvider.get(), enrollmentApiRepositoryProvider.get(), passwordRecoveryRepositoryProvider.get(), serverTimeRepositoryProvider.get(), routerProvider.get(), processMapperProvider.get(), resourceMapperProvider.get(), analyticsLoggerProvider.get(), resultDataProvider.get());
  }
}
