/*
 * Each call builds and pushes a complete MolocoPrivacy.PrivacySettings object. It combines the
 * CCPA choice with the underage status read from MRGSCOPPA, so both methods rebuild all three
 * values instead of changing one.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

import games.my.mrgs.coppa.MRGSCOPPA;

import games.my.mrgs.coppa.internal.CoppaIml;

public class MolocoLibPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.moloco.sdk.publisher.privacy.MolocoPrivacy";

    public MolocoLibPrivacy(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    @Override
    public void allowShareData() {
        try {
            // The cast assumes the COPPA singleton is a CoppaIml. Otherwise the ClassCastException
            // is caught and logged as a failed enable.
            boolean isCoppaOn = ((CoppaIml) MRGSCOPPA.getInstance()).isUnderageUser(context);

            // Only the third argument differs between the two methods: false here, true in
            // preventShareData. The first argument is true in both.
            MolocoPrivacy.PrivacySettings privacySettings = new MolocoPrivacy.PrivacySettings(
                    true,
                    isCoppaOn,
                    false
            );
            MolocoPrivacy.setPrivacy(privacySettings);

            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            boolean isCoppaOn = ((CoppaIml) MRGSCOPPA.getInstance()).isUnderageUser(context);

            MolocoPrivacy.PrivacySettings privacySettings = new MolocoPrivacy.PrivacySettings(
                    true,
                    isCoppaOn,
                    true
            );

            MolocoPrivacy.setPrivacy(privacySettings);

            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
