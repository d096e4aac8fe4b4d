package ru.evtatia.sdk.auth.passport.presentation.item

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.evtatia.sdk.auth.api.account.model.SocialAccount
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/** One provider's row in the profile's social accounts. */
internal data class SocialAccountItem(
    val oauthServiceProvider: OauthServiceProvider,
    val isLinked: Boolean,
    @DrawableRes val drawableId: Int,
    @StringRes val titleId: Int,
    @StringRes val linkStatusTextId: Int,
)

/** Whether an account of [provider] is among these bound ones. */
internal fun List<SocialAccount>.findIsLinked(provider: OauthServiceProvider): Boolean = any { it.provider == provider }
