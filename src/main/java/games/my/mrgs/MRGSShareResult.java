package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What became of a share started through MRGSApplication.share.
 */
public interface MRGSShareResult {

    enum Status {
        SHARED,
        NOT_SHARED
    }

    @NonNull
    Status getStatus();

    /** The component the user chose, when the system reports it. */
    @Nullable
    String getChosenTarget();
}
