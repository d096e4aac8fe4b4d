package games.my.mrgs.coppa.internal.ui;

/**
 * What CoppaDialog asks of its presenter; the web view's callbacks go to it too.
 */
public interface Contract$Presenter extends WebClient.WebClientHandler {

    void loadContent();

    void onBackPressed();

    void onDetach();
}
