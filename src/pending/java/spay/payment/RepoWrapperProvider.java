/*
 * Dagger factory that asks its SPayRepositoryProvider for an SPayRepository on each get() and
 * wraps it in a new RepoWrapper.
 */
package spay.payment;

import dagger.internal.Factory;
public final class RepoWrapperProvider implements Factory {

    public final SPayRepositoryProvider repositoryProvider;

    public RepoWrapperProvider(SPayRepositoryProvider repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public Object get() {
        SPayRepository repository = (SPayRepository) repositoryProvider.get();
        return new RepoWrapper(repository);
    }

}
