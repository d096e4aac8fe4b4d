/*
 * Presenter contract driven by the dialog, which also receives web view URL and error events.
 */
package coppa2;

public interface CoppaPresenter extends CoppaWebViewClient.CoppaWebViewListener {
    void onViewReady();

    void onBackPressed();

    void detachView();
}
