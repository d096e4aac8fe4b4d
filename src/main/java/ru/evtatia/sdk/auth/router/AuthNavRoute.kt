package ru.evtatia.sdk.auth.router

/**
 * A destination of the auth flow. A route whose [isAddedToBackStack] is false leaves the back
 * stack when the flow moves on from it, so back never returns to it.
 */
interface AuthNavRoute {
    val isAddedToBackStack: Boolean
}
