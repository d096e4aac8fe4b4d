package games.my.mrgs.coppa;

import androidx.annotation.Nullable;

/**
 * The game's own COPPA pages (asset paths) and whether an underage user is stopped at the
 * restrict page. A null path uses the bundled page.
 */
public interface MRGSCOPPAParameters {

    @Nullable
    String getBirthdayFile();

    @Nullable
    String getCheckFile();

    @Nullable
    String getEmailFile();

    @Nullable
    String getRestrictFile();

    boolean isRestrictEnabled();

    void setBirthdayFile(@Nullable String file);

    void setCheckFile(@Nullable String file);

    void setEmailFile(@Nullable String file);

    void setRestrictEnabled(boolean isRestrictEnabled);

    void setRestrictFile(@Nullable String file);
}
