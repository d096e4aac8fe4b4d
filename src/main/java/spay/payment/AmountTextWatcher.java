/*
 * Re-runs the log search whenever a search field's text changes. After each edit it reads the
 * current logs text from the fragment's view model and blanks the match counter if the field is
 * empty. It then shows the logs with matches highlighted and asks the fragment to search them.
 */
package spay.payment;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountTextWatcher implements TextWatcher {

    public final LoggerLogsFragment presenter;

    public final LoggerBinding view;

    public AmountTextWatcher(LoggerBinding binding, LoggerLogsFragment loggerLogsFragment) {
        this.presenter = loggerLogsFragment;
        this.view = binding;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = (String) ((LoggerViewModel) this.presenter.getViewModel()).getLogsText().getValue();
        // A null or empty field leaves nothing to count, so only the counter is cleared;
        // highlighting and searching still run afterwards.
        if (editable == null || editable.length() == 0) {
            this.view.matchCountView.setText("");
        }
        this.view.logsView.setText(this.presenter.highlightMatches(str));
        this.presenter.searchLogs(str);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
