/*
 * Base for the per-SDK CCPA adapters: each subclass names the class whose presence marks its SDK
 * and implements the allow and prevent calls. This class turns that name into the existence check
 * and into the log lines subclasses write after a success or a caught failure.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.Reflection;

public abstract class AbstractPrivacy implements PrivacyLibrary {
    /**
     * Shared values for the US privacy setting, used by subclasses and PrivacyMediator: OPT_IN on
     * allow, OPT_OUT on prevent.
     */
    protected static final String OPT_IN = "1YN-";
    protected static final String OPT_OUT = "1YY-";

    @NonNull
    protected final Context context;

    public AbstractPrivacy(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    abstract public String getLibraryName();

    @Override
    public final boolean isLibraryExists() {
        // Existence depends only on getLibraryName, so each subclass chooses which class signals
        // its SDK.
        return Reflection.classExists(getLibraryName());
    }

    /**
     * @param enable It true - log message about enable CCPA.
     * @param t Exception for log.
     */
    public void logFailedCall(boolean enable, @NonNull Throwable t) {
        String enableName = enable ? "Enabled" : "Disabled";
        // If the throwable has no message, String.format prints "null" in its place.
        String msg = String.format("<ERROR> Failed to %s CCPA sharing for SDK - %s cause: \n %s",  enableName, getLibraryName(), t.getMessage());
        Log.v("MRGSGDPR", msg);
    }

    /**
     * Log success facts.
     * @param enable It true - log message about enable CCPA.
     */
    public void logSuccessCall(boolean enable) {
        String enableName = enable ? "Enabled" : "Disabled";
        String msg = String.format("<OK> %s CCPA sharing for SDK - %s",  enableName, getLibraryName());
        Log.v("MRGSGDPR", msg);
    }
}
