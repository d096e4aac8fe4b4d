package resources

import ru.evtatia.sdk.guiCompose.R

/** Drawable ids shared by the Compose views. */
object Drawables {
    val backIcon: Int = R.drawable.ic_back
}
