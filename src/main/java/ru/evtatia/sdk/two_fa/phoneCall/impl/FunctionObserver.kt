/*
 * Wraps a plain function as a LiveData Observer whose equality and hash follow the wrapped
 * function, so separate wrappers around one function compare equal.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T : Any?>(
    private val function: (value: T) -> Unit,
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()

    /**
     * Equal only to an Observer that is also a FunctionAdapter with an equal delegate.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    override fun onChanged(value: T) = function.invoke(value)

}
