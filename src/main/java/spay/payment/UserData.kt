/*
 * Display data for a user: a localized name, an icon id, and optional phone and email.
 */
package spay.payment

data class UserData(
    val name: TextWithArgs,
    val icon: Int,
    val phone: String?,
    val email: String? = null,
)
