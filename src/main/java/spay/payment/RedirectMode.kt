/*
 * Redirect modes that Gson reads and writes by their exact constant names.
 */
package spay.payment

import com.google.gson.annotations.SerializedName

enum class RedirectMode {
	@SerializedName("APP_2_APP")
	APP_2_APP,

	@SerializedName("OIDC_2_APP")
	OIDC_2_APP,

	@SerializedName("APP_2_WEB")
	APP_2_WEB,
}
