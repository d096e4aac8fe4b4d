/*
 * Resolves a string resource with format arguments by wrapping both in FormattedText and rendering
 * it with TextRenderer against the stored context.
 */
package spay.payment

import android.content.Context
import androidx.annotation.StringRes

internal class StringResolver(
    private val context: Context
) {

    fun getString(@StringRes stringRes: Int, vararg args: Any): String =
        TextRenderer.render(
            FormattedText(
                stringRes,
                args.toList()
            ),
            context
        )
}
