/*
 * Dagger factory that builds a fresh SummaryViewModel on each get(), passing it through Dagger's
 * not-null check.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class SummaryViewModelProvider implements Factory {

    public SummaryViewModelProvider() {
    }

    @Override
    public Object get() {
        return (SummaryViewModel) Preconditions.checkNotNullFromProvides(new SummaryViewModel());
    }

}
