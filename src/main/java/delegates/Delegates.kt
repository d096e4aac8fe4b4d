package delegates

import android.widget.TextView
import androidx.core.widget.TextViewCompat
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property that stands for the text of the view that [view] finds. */
class TextDelegate(private val view: () -> TextView) : ReadWriteProperty<Any, CharSequence?> {
    override fun getValue(thisRef: Any, property: KProperty<*>): CharSequence? = view().text

    override fun setValue(thisRef: Any, property: KProperty<*>, value: CharSequence?) {
        view().text = value
    }
}

/** A property that holds a text appearance and applies it to the view that [view] finds; 0 or -1 leave it as it is. */
class AppearanceDelegate(private val view: () -> TextView) : ReadWriteProperty<Any, Int> {
    private var appearance = -1

    override fun getValue(thisRef: Any, property: KProperty<*>): Int = appearance

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        appearance = value
        if (value != 0 && value != -1) {
            TextViewCompat.setTextAppearance(view(), value)
        }
    }
}
