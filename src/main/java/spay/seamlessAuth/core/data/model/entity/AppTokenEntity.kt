package spay.seamlessAuth.core.data.model.entity

/**
 * The app token of seamless authorization as it is kept in the session store.
 */
class AppTokenEntity(val token: String)
