/*
 * Dagger factory that creates a new CardRepositoryImpl on each get() and returns it typed as
 * CardRepository.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class CardRepositoryProvider implements Factory {

    public CardRepositoryProvider() {
    }

    @Override
    public Object get() {
        return (CardRepository) Preconditions.checkNotNullFromProvides(new CardRepositoryImpl());
    }

}
