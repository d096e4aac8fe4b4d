/*
 * Dagger factory that returns a new ResultHandlerImpl, typed as ResultHandler, on every get()
 * call.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
public final class ResultHandlerProvider implements Factory {

    public ResultHandlerProvider() {
    }

    @Override
    public Object get() {
        return (ResultHandler) Preconditions.checkNotNullFromProvides(new ResultHandlerImpl());
    }

}
