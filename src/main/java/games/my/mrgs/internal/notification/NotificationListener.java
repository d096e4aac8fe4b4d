package games.my.mrgs.internal.notification;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

/**
 * Block used to handle a notification's click.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface NotificationListener {

    /**
     * Received when user tapped of notification.
     *
     * @param userInfo user info data.
     */
    void onNotificationClicked(@NonNull MRGSMap userInfo);

}
