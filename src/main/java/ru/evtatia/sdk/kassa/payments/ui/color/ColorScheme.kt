package ru.evtatia.sdk.kassa.payments.ui.color

import java.io.Serializable

/** The accent colour of the kassa screens (ARGB). */
data class ColorScheme(val primaryColor: Int) : Serializable {
    companion object {
        @JvmStatic
        fun getDefaultScheme() = ColorScheme(0xFF0070F0.toInt())
    }
}
