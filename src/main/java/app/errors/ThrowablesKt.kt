/*
 * Sets the receiver's cause through initCause, which throws if a cause was already set.
 */
package app.errors

fun Throwable.attachCause(cause: Throwable) {
    this@attachCause.initCause(cause)
}
