package resources

import ru.evtatia.sdk.gui.gui.R

/** Theme attributes that name the kit's styles. */
object AttrResources {
    val largeTagButtonStyle = R.attr.largeTagButtonStyle
}
