/*
 * Holds the COPPA flow settings as plain mutable fields: four optional file paths and an age-gate
 * switch. CoppaIml keeps one instance and reads every value when it builds CoppaOptions for the
 * dialog. Values must therefore be set before showCoppaFlowIfNeed is called to take effect.
 */
package games.my.mrgs.coppa.internal;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.coppa.MRGSCOPPAParameters;

/**
 * Internal implementation.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class COPPAParameters implements MRGSCOPPAParameters {

    /**
     * Each path stays null until its setter is called, and null is passed through unchanged to the
     * matching CoppaOptions path setter.
     */
    @Nullable private String birthdayFile;
    @Nullable private String emailFile;
    @Nullable private String checkFile;
    @Nullable private String restrictFile;

    /**
     * Defaults to false; CoppaIml passes it to setAgeGateEnabled when it opens the dialog.
     */
    private boolean isRestrictEnabled;

    @Override
    @Nullable
    public String getBirthdayFile() {
        return this.birthdayFile;
    }

    @Override
    @Nullable
    public String getCheckFile() {
        return this.checkFile;
    }

    @Override
    @Nullable
    public String getEmailFile() {
        return this.emailFile;
    }

    @Override
    @Nullable
    public String getRestrictFile() {
        return this.restrictFile;
    }

    @Override
    public boolean isRestrictEnabled() {
        return this.isRestrictEnabled;
    }

    @Override
    public void setBirthdayFile(@Nullable final String file) {
        this.birthdayFile = file;
    }

    @Override
    public void setCheckFile(@Nullable final String file) {
        this.checkFile = file;
    }

    @Override
    public void setEmailFile(@Nullable final String file) {
        this.emailFile = file;
    }

    @Override
    public void setRestrictEnabled(final boolean isRestrictEnabled) {
        this.isRestrictEnabled = isRestrictEnabled;
    }

    @Override
    public void setRestrictFile(@Nullable final String file) {
        this.restrictFile = file;
    }
}
