/*
 * Supplies the SDK log viewer's state and views: LoggerViewModel reads the log file once into a
 * read-only flow, and LoggerBinding.inflate builds the layout and finds its six child views by id.
 */
package spay.payment

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import ru.evtatia.sdk.kassa.payments.R

/** The SDK log viewer's view model: the text of the SDK's log file (null when it has none). */
class LoggerViewModel(logFile: File?) : ViewModel() {
    /**
     * The whole file is read on the creating thread. A null file, or a path that is not a regular
     * file, gives null, and nothing here changes the value later.
     */
    val logsText: StateFlow<String?> = MutableStateFlow(logFile?.takeIf { it.isFile }?.readText())
}

/** The views of `spay_fragment_logger` that the log viewer binds. */
class LoggerBinding(
    private val rootView: LinearLayout,
    @JvmField val searchButton: Button,
    @JvmField val clearButton: Button,
    @JvmField val searchField: EditText,
    @JvmField val matchCountView: TextView,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val logsView: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): LoggerBinding {
            // With no parent, the root gets no parent layout params. The cast throws if the
            // layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.spay_fragment_logger, null, false) as LinearLayout
            // The arguments are positional, so their order must match the constructor's
            // parameters. An id that is missing throws at this call.
            return LoggerBinding(
                root, root.findViewById(R.id.spay_logger_search), root.findViewById(R.id.spay_logger_export),
                root.findViewById(R.id.spay_logger_search_field), root.findViewById(R.id.spay_logger_match_count),
                root.findViewById(R.id.spay_logger_scroll), root.findViewById(R.id.spay_logger_logs),
            )
        }
    }
}
