package icons

import ru.evtatia.sdk.guiCompose.R

/** Drawable ids of the list item icons. */
object Icons {
    /** The arrow at the end of an action list item. */
    val action: Int = R.drawable.ic_action
}
