package games.my.mrgs.ccpa.internal.privacy;

/**
 * One ad or analytics SDK that takes the CCPA data-sharing choice.
 */
public interface PrivacyLibrary {

    void allowShareData();

    void preventShareData();

    boolean isLibraryExists();
}
