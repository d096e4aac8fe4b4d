package games.my.mrgs.gdpr;

import androidx.annotation.NonNull;

/**
 * The agreement the user accepted, as stored on the device.
 */
public interface MRGSGDPRAcceptedAgreement {

    int getVersion();

    long getDate();

    @NonNull
    String getPublisher();

    @NonNull
    String getGDPRHash();

    boolean isAdvertisingAccepted();
}
