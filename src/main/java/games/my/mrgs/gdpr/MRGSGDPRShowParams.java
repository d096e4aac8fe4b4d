/*
 * A mutable set of options for showing an agreement. The defaults are the file names below, a
 * white background, advertising and both link and flow flags off, and no localization. Setters
 * accept null file names. copy() makes a shallow copy: every field is duplicated except the
 * localization, which stays a shared reference to the same object.
 */
package games.my.mrgs.gdpr;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MRGSGDPRShowParams {
    /**
     * Default values for the four file-name fields. The advertising variants of the initial and
     * update agreement files are not assigned to any field here.
     */
    public static final String DEFAULT_FILE_AGREEMENT_INITIAL = "mrgsgdpr.html";
    public static final String DEFAULT_FILE_AGREEMENT_INITIAL_ADVERTISING = "mrgsgdpr_advertising.html";
    public static final String DEFAULT_FILE_AGREEMENT_UPDATE = "mrgsgdpr_update.html";
    public static final String DEFAULT_FILE_AGREEMENT_UPDATE_ADVERTISING = "mrgsgdpr_update_advertising.html";
    public static final String DEFAULT_FILE_PUBLISHER_UPDATE = "mrgsgdpr_publisher_update.html";
    public static final String DEFAULT_PIPA_FILE_AGREEMENT_INITIAL_ADVERTISING = "mrgspipa_advertising.html";

    private  @Nullable String initialAgreementFile = DEFAULT_FILE_AGREEMENT_INITIAL;
    private @Nullable String updateAgreementFile = DEFAULT_FILE_AGREEMENT_UPDATE;
    private @Nullable String publisherUpdateFile = DEFAULT_FILE_PUBLISHER_UPDATE;
    private @Nullable String pipaInitialAgreementFile = DEFAULT_PIPA_FILE_AGREEMENT_INITIAL_ADVERTISING;
    private boolean withAdvertising = false;
    /**
     * Color.WHITE is opaque white, 0xFFFFFFFF.
     */
    private int backgroundColor = Color.WHITE;
    private boolean isExternalLinksInWebViewAllowed = false;
    private boolean isCCPAFlowEnabled = false;
    private @Nullable MRGSGDPRLocalization localization = null;

    public MRGSGDPRShowParams() {
    }

    /**
     * Copies field by field. Strings, booleans and the color are values, but the
     * MRGSGDPRLocalization reference, and the JSON inside it, is shared with the source.
     */
    public MRGSGDPRShowParams(@NonNull final MRGSGDPRShowParams copy) {
        initialAgreementFile = copy.initialAgreementFile;
        updateAgreementFile = copy.updateAgreementFile;
        publisherUpdateFile = copy.publisherUpdateFile;
        pipaInitialAgreementFile = copy.pipaInitialAgreementFile;
        withAdvertising = copy.withAdvertising;
        backgroundColor = copy.backgroundColor;
        isExternalLinksInWebViewAllowed = copy.isExternalLinksInWebViewAllowed;
        isCCPAFlowEnabled = copy.isCCPAFlowEnabled;
        localization = copy.localization;
    }

    public @NonNull MRGSGDPRShowParams copy() {
        return new MRGSGDPRShowParams(this);
    }

    public void setInitialAgreementFile(@Nullable final String initialAgreementFile) {
        this.initialAgreementFile = initialAgreementFile;
    }

    public void setUpdateAgreementFile(@Nullable final String updateAgreementFile) {
        this.updateAgreementFile = updateAgreementFile;
    }

    public void setPublisherUpdateFile(@Nullable final String publisherUpdateFile) {
        this.publisherUpdateFile = publisherUpdateFile;
    }

    public void setPipaInitialAgreementFile(@Nullable final String pipaInitialAgreementFile) {
        this.pipaInitialAgreementFile = pipaInitialAgreementFile;
    }

    public void withAdvertising(final boolean withAdvertising) {
        this.withAdvertising = withAdvertising;
    }

    /**
     * The getter has the same name as the setter above and is told apart only by its parameter
     * list.
     */
    public boolean withAdvertising() {
        return withAdvertising;
    }

    public void setBackgroundColor(final int r, final int g, final int b) {
        // Color.rgb sets alpha to 255 and expects each channel in the range 0 to 255. For example,
        // (255, 0, 0) gives 0xFFFF0000.
        this.backgroundColor = Color.rgb(r, g, b);
    }

    public void setBackgroundColor(final float r, final float g, final float b) {
        // The three-float form is the four-float form with full opacity.
        this.setBackgroundColor(r, g, b, 1F);
    }

    public void setBackgroundColor(final float r, final float g, final float b, final float a) {
        // Scales each channel from 0 to 1 up to 0 to 255, adding 0.5 before the int cast so the
        // value rounds instead of truncating. For example, (r=1, g=0.5, b=0, a=1) gives 255, 128,
        // 0 and 255, packed as 0xFFFF8000. With alpha at 255 the result is a negative int, the
        // same signed ARGB form that Color uses.
        this.backgroundColor = (int) (a * 255.0f + 0.5f) << 24 |
                (int) (r * 255.0f + 0.5f) << 16 |
                (int) (g * 255.0f + 0.5f) << 8 |
                (int) (b * 255.0f + 0.5f);
    }

    public void setUseWebViewForExternalLinks(final boolean isExternalLinksInWebViewAllowed) {
        this.isExternalLinksInWebViewAllowed = isExternalLinksInWebViewAllowed;
    }

    /**
     * The COPPA-named setter and getter both work on the field called isCCPAFlowEnabled, and
     * toString prints it under that name.
     */
    public void setAutomaticCOPPAFlowEnabled(final boolean isCCPAFlowEnabled) {
        this.isCCPAFlowEnabled = isCCPAFlowEnabled;
    }

    public void setLocalization(@Nullable final MRGSGDPRLocalization localization) {
        this.localization = localization;
    }

    public @Nullable String getInitialAgreementFile() {
        return initialAgreementFile;
    }

    public @Nullable String getUpdateAgreementFile() {
        return updateAgreementFile;
    }

    public @Nullable String getPublisherUpdateFile() {
        return publisherUpdateFile;
    }

    public @Nullable String getPipaInitialAgreementFile() {
        return pipaInitialAgreementFile;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isExternalLinksInWebViewAllowed() {
        return isExternalLinksInWebViewAllowed;
    }

    public boolean isAutomaticCOPPAFlowEnabled() {
        return isCCPAFlowEnabled;
    }

    public @Nullable MRGSGDPRLocalization getLocalization() {
        return localization;
    }

    @NonNull
    @Override
    public String toString() {
        // The localization prints in Object's default form, class name and hash, because
        // MRGSGDPRLocalization does not override toString.
        return "MRGSGDPRShowParams{" +
                "initialAgreementFile='" + initialAgreementFile + '\'' +
                ", updateAgreementFile='" + updateAgreementFile + '\'' +
                ", publisherUpdateFile='" + publisherUpdateFile + '\'' +
                ", papInitialAgreementFile='" + pipaInitialAgreementFile + '\'' +
                ", withAdvertising=" + withAdvertising +
                ", backgroundColor=" + backgroundColor +
                ", isExternalLinksInWebViewAllowed=" + isExternalLinksInWebViewAllowed +
                ", isCCPAFlowEnabled=" + isCCPAFlowEnabled +
                ", localization=" + localization +
                '}';
    }
}
