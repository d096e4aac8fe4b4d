package resources

import ru.evtatia.sdk.auth.R

/** Drawable ids of the auth form views. */
object Icons {
    val passwordShown: Int = R.drawable.ic_password_shown
    val passwordHidden: Int = R.drawable.ic_password_hidden
    val selectArrow: Int = R.drawable.arrow_right_24
}
