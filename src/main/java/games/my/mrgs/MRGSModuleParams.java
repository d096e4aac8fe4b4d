package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Settings of one SDK module; the service keeps a copy of each one it is given.
 */
public interface MRGSModuleParams {

    @NonNull
    MRGSModuleParams copy();
}
