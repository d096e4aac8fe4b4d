package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

/**
 * Optional module that is found via reflection and initialised by the module manager
 */
public interface Module {

    @NonNull
    String getName();

    @NonNull
    String getVersionString();

    /**
     * Returning false gets the module logged and external SDKs marked as not started. Throwing
     * instead records an SDK problem under the module name.
     */
    boolean initialize(@NonNull MRGService service, @NonNull MRGServiceParams params, @NonNull Map configs, @NonNull Map profile);
}
