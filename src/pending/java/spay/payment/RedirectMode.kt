package spay.payment

import v6.c_2

/**
 * Each annotation value repeats its constant's name, so renaming a constant leaves that value
 * unchanged.
 */
internal enum class RedirectMode {
	@c_2("APP_2_APP")
	APP_2_APP,

	@c_2("OIDC_2_APP")
	OIDC_2_APP,

	@c_2("APP_2_WEB")
	APP_2_WEB,
}
