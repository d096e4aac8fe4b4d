/*
 * Adapts a Kotlin lambda to a LiveData Observer; two instances are equal when they wrap equal
 * functions, and the hash code follows the function too.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?) = if (other is Observer<*> && other is FunctionObserver<*>) {
        function == other.function
    } else {
        false
    }

    override fun hashCode() = function.hashCode()
}
