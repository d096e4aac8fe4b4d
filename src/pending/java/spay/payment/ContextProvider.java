/*
 * Dagger factory that reads a Context from its source on each get() and wraps it in a new
 * SdkContext.
 */
package spay.payment;

import android.content.Context;

import dagger.internal.Factory;
public final class ContextProvider implements Factory {

    public final Factory contextSource;

    public ContextProvider(Factory contextSource) {
        this.contextSource = contextSource;
    }

    @Override
    public Object get() {
        Context context = (Context) contextSource.get();
        return new SdkContext(context);
    }

}
