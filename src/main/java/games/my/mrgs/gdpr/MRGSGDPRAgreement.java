package games.my.mrgs.gdpr;

import androidx.annotation.NonNull;

/**
 * The agreement that the server's compliance answer names: its version and date, the publisher
 * and the regulation the user is under.
 */
public interface MRGSGDPRAgreement {

    int getVersion();

    long getDate();

    @NonNull
    String getPublisher();

    @NonNull
    MRGSGDPRRegulation getRegulation();
}
