/*
 * Shows the SDK log text with a literal, case-insensitive search that highlights and counts
 * matches and scrolls to the first one. It also lets the user save the log file to a document they
 * pick. Text from the view model is applied only while the fragment is at least started. Each new
 * text is highlighted first and searched in a later post, once the text view has a layout to
 * scroll by. Export goes through an activity-result launcher whose callback copies the log file
 * into the chosen Uri.
 */
package spay.payment

import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.io.File
import java.io.FileInputStream
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlin.text.RegexOption
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class LoggerLogsFragment : BaseSPayFragment<LoggerViewModel, LoggerBinding>() {
    /**
     * Throws BindingNotInitializedException when no view binding exists, so read it only while the
     * view is alive.
     */
    val binding: LoggerBinding get() = (viewBinding ?: throw BindingNotInitializedException) as LoggerBinding

    val viewModel: LoggerViewModel get() = viewModel()

    override fun injectDependencies() {
        SPayComponentHolder.component?.let { component ->
            paymentMarker = component.appContainer.userIdManager.get()
            sPayDataContract = component.appContainer.sPayDataContract.get()
        }
    }

    override fun createBinding(): LoggerBinding {
        return LoggerBinding.inflate(layoutInflater)
    }

    override fun viewModelClass(): Class<LoggerViewModel> {
        return LoggerViewModel::class.java
    }

    override fun setupListeners() {
        binding.searchButton.setOnClickListener { showSearchField(it) }
        binding.clearButton.setOnClickListener { clearSearch(it) }
        binding.searchField.addTextChangedListener(AmountTextWatcher(binding, this))
    }

    /**
     * Registered in a property initializer so it is set up at construction, before the fragment is
     * created, as the activity result API requires. The callback gets null when the picker is
     * cancelled.
     */
    private val saveLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain")
    ) { uri -> exportLogs(uri) }

    private fun exportLogs(uri: Uri?) {
        if (uri == null) return
        // Uses the first external files directory, creates SDK_logs there if it is absent, and
        // reads SdkLogger.logFileName from it.
        val directory = ContextCompat.getExternalFilesDirs(requireContext(), null).first()
        val logDirectory = File(directory, "SDK_logs")
        if (!logDirectory.exists()) {
            logDirectory.mkdir()
        }

        val logFile = File(logDirectory, SdkLogger.logFileName)

        requireContext().contentResolver.openOutputStream(uri)?.use { outputStream ->
            FileInputStream(logFile).use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }

    private fun clearSearch(view: View) {
        // Opens the create-document picker with an empty suggested name; the picked Uri reaches
        // exportLogs.
        saveLauncher.launch("")
    }

    override fun observeState() {
        val logsFlow = viewModel.logsText.filterNotNull()
        val state = Lifecycle.State.STARTED
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                logsFlow.collect {
                    binding.logsView.text = highlightMatches(it)
                    binding.logsView.post {
                        searchLogs(it)
                    }
                }
            }
        }
    }

    fun searchLogs(it: String?) {
        val query = binding.searchField.text?.toString().orEmpty()
        if (query.isBlank()) {
            return
        }
        // The query is escaped, so a query like a.b matches only the literal text a.b, in any
        // letter case.
        val matches = Regex(Regex.escape(query), RegexOption.IGNORE_CASE).find(it ?: "")
        matches?.let { match -> binding.logsView.post { scrollToMatch(match) } }
    }

    fun highlightMatches(it: String?): SpannableString {
        val originalLogsText = it ?: ""
        val logsSpannable = SpannableString(originalLogsText)
        val query = binding.searchField.text?.toString().orEmpty()
        if (query.isBlank()) {
            binding.matchCountView.text = ""
            return logsSpannable
        }
        val match = Regex(Regex.escape(query), RegexOption.IGNORE_CASE).findAll(originalLogsText).toList()
        binding.matchCountView.text = match.size.toString()
        // Span ends are exclusive, so a match over range 4..6 gets a span from 4 to 7.
        match.forEach { matchResult ->
            logsSpannable.setSpan(
                BackgroundColorSpan(Color.YELLOW),
                matchResult.range.first,
                matchResult.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return logsSpannable
    }

    private fun scrollToMatch(match: MatchResult) {
        // The layout is null until the text view has been laid out, and in that case no scroll
        // happens.
        val layout = binding.logsView.layout ?: return
        val line = layout.getLineForOffset(match.range.first)
        val y = layout.getLineTop(line)
        binding.scrollView.smoothScrollTo(0, y)
    }

    private fun showSearchField(view: View) {
        binding.searchField.visibility = View.VISIBLE
        // Focus is requested in a post, so it runs after the visibility change is applied.
        binding.searchField.post { focusSearchField() }
    }

    private fun focusSearchField() {
        binding.searchField.requestFocus()
        requireContext().getSystemService(InputMethodManager::class.java)
            .showSoftInput(binding.searchField, InputMethodManager.SHOW_IMPLICIT)
    }
}
