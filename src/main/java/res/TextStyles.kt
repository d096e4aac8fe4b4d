package res

import ru.evtatia.sdk.gui.gui.R

/** Text appearances of the card details. */
object TextStyles {
    val cardTextOnDark = R.style.Gui_Text_CardOnDark
    val cardTextOnLight = R.style.Gui_Text_CardOnLight
}
