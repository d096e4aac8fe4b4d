/*
 * Builds agreement events and sends them through an EventSender, keeping an EventStorage copy of
 * any event that could not go out. Before an accept event is sent, the device identifier is added
 * to it; before SDK initialization the event is only saved. resendUnsentEvents later sends saved
 * events again on a background thread.
 */
package games.my.mrgs.gdpr.internal.statistics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import c4.EventSender;
import c4.EventStorage;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.internal.statistics.events.AcceptedAgreementEvent;
import games.my.mrgs.gdpr.internal.statistics.events.Event;
import games.my.mrgs.gdpr.internal.statistics.events.OpenAgreementEvent;
import games.my.mrgs.internal.GdprHashStore;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class GDPREventManager implements EventManager {

    private static final String TAG = "MRGSGDPR.EventManager";
    private static final String UNKNOWN_APPLICATION = "Unknown MRGS Application";

    private final EventSender eventSender;
    private final EventStorage storage;

    /**
     * Guards against resending the stored events more than once.
     */
    private final AtomicBoolean isEventSent = new AtomicBoolean(false);

    public GDPREventManager() {
        this(new EventSender(), new EventStorage(MRGService.getAppContext()));
    }

    public GDPREventManager(@NonNull EventSender eventSender, @NonNull EventStorage storage) {
        this.eventSender = eventSender;
        this.storage = storage;
    }

    @Override
    public void sendAcceptAgreementEvent(@NonNull String appId, int agreementVersion, @NonNull String country, boolean sendEmail) {
        String appName = MRGSApplication.getInstance().getApplicationBundleName();
        // Falls back to a placeholder when the bundle name is empty; the result becomes the
        // User-Agent header.
        if (MRGSStringUtils.isEmpty(appName)) {
            appName = UNKNOWN_APPLICATION;
        }

        // The hash comes from GdprHashStore, or its hash key when no hash is stored; the dialog
        // flag is always 1 and sendEmail is sent as 1 or 0.
        Event event = AcceptedAgreementEvent.builder()
                .withAppId(appId)
                .withAppName(MRGSApplication.getInstance().getApplicationBundleName())
                .withAppVersion(MRGSApplication.getInstance().getApplicationVersion())
                .withAgreementVersion(agreementVersion)
                .withCounty(country)
                .withDialog(1)
                .withHash((String) GdprHashStore.getGdprHash().orElse(GdprHashStore.getGdprHashKey()))
                .withLanguage(Locale.getDefault().getLanguage())
                .withSendEmail(sendEmail ? 1 : 0)
                .withTime(MRGS.timeUnix())
                .withUserAgent(appName)
                .build();

        // Before initialization the event is stored without identifiers, and resendUnsentEvents
        // adds them when it sends it.
        if (MRGService.getInstance().isInitialized()) {
            sendAcceptAgreementEvent(event);
        } else {
            Log.d(TAG, "sendUserAcceptedAgreement skipped, cause MRGS is not initialized so we send the event later.");
            storage.save(event);
        }
    }

    /**
     * Copies the given event's params into a fresh accepted event and puts the OpenUDID into both
     * the idfa and openUDID post params, sending only once the identifier callback fires.
     */
    private void sendAcceptAgreementEvent(@NonNull Event event) {
        MRGSDevice.getInstance().getOpenUDID(identifier -> {
            Event acceptedEvent = AcceptedAgreementEvent.builder(event)
                    .withIdfa(identifier)
                    .withOpenUdid(identifier)
                    .build();

            Log.d(TAG, "sendUserAcceptedAgreement: " + event);

            sendEvent(acceptedEvent);
        });
    }

    private void sendEvent(@NonNull Event event) {
        // Success removes the event from storage and failure saves it, so a failed send stays
        // available to resendUnsentEvents.
        eventSender.send(event, result -> {
            if (result) {
                storage.remove(event);
            } else {
                storage.save(event);
            }
        });
    }

    @Override
    public void resendUnsentEvents() {
        Threads.executeInBackground(() -> {
            synchronized (this) {
                List<Event> events = storage.loadAll();
                // The short-circuit means an empty storage does not consume the flag; the first
                // call that finds events sets it, and later calls return at once, so stored events
                // are resent at most once per manager.
                if (events.isEmpty() || isEventSent.getAndSet(true)) {
                    return;
                }

                for (Event event : events) {
                    // Accepted events go back through the identifier lookup, since ones saved
                    // before initialization lack idfa and openUDID; other actions are sent as
                    // stored.
                    if (AcceptedAgreementEvent.ACTION.equals(event.getAction())) {
                        sendAcceptAgreementEvent(event);
                    } else {
                        sendEvent(event);
                    }
                }
            }
        });
    }

    @Override
    public void sendOpenAgreementEvent(@NonNull String appId, int agreementVersion) {
        // Open events carry only app id, agreement version and hash, and are sent without checking
        // initialization.
        Event event = OpenAgreementEvent.builder()
                .withAppId(appId)
                .withAgreementVersion(agreementVersion)
                .withHash((String) GdprHashStore.getGdprHash().orElse(GdprHashStore.getGdprHashKey()))
                .build();

        Log.d(TAG, "sendOpenAgreement: " + event);

        sendEvent(event);
    }

}
