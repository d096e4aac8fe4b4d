/*
 * Queues metric events, persists them, and sends them in batches once enough have gathered or
 * enough time has passed. It also forwards purchase events directly to the network API. addEvent
 * hands each event to EventDispatcher on a single background thread, and the accepted event is
 * stored and may trigger flushIfNeed. flush reads the stored events and sends them only when the
 * service reports itself initialized. lastSentTime is shared between flush and flushIfNeed.
 */
package games.my.mrgs.metrics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSRevenue;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.RequestDispatcher;
import network.ServiceApi;
import games.my.mrgs.internal.payautotracker.InAppHistoryPurchase;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MetricsCenter {

    /**
     * This is 300, compared against MRGS.timeUnix() values.
     */
    private static final int MAX_TIME_TO_SENDING = (int) TimeUnit.MINUTES.toSeconds(5);
    private static final int MAX_SIZE_TO_SENDING = 5;

    /**
     * Volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    private static volatile MetricsCenter instance;

    /**
     * Starts at 0, so the first time check after construction passes as soon as timeUnix reaches
     * 300.
     */
    private volatile long lastSentTime = 0;

    private final EventStorage storage;
    /**
     * A single thread keeps events processed in the order addEvent was called.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @NonNull
    public static MetricsCenter getInstance() {
        MetricsCenter result = instance;
        if (result == null) {
            synchronized (MetricsCenter.class) {
                result = instance;
                if (result == null) {
                    instance = result = new MetricsCenter(MRGService.getAppContext());
                }
            }
        }
        return result;
    }

    public MetricsCenter(@NonNull Context context) {
        storage = new EventStorage(context);
    }

    public void addEvent(@NonNull MetricEvent metricEvent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.process(metricEvent, new Consumer<MetricEvent>() {
                    @Override
                    public void accept(MetricEvent event) {
                        storage.add(event);
                        flushIfNeed();
                    }
                });
            }
        });
    }

    /**
     * Fails immediately if no request factory exists yet. The user id falls back to "" when no
     * current user is present. The purchase is sent from inside the getOpenUDID callback, so it is
     * sent only once that id is supplied.
     */
    public void addHistoryPurchaseEvent(@NonNull InAppHistoryPurchase history) throws IllegalStateException {
        final ServiceApi api = RequestDispatcher.getRequestFactory();
        if (api == null) {
            throw new IllegalStateException("MRGService wasn't initialized");
        }
        final String userId = (String) MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
        final String country = MRGSDevice.getInstance().getCountry();
        final String adUDID = DeviceUtils.getAdvertisingId();
        final String idfv = DeviceUtils.getVendorId();
        final String appsFlyerId = ((InternalMrgService) MRGService.getInstance()).getDeviceId();
        MRGSDevice.getInstance().getOpenUDID(openUDID ->
                api.sendPurchase(history, userId, openUDID, country, adUDID, idfv, appsFlyerId));
    }

    /**
     * Collects the same identifiers as addHistoryPurchaseEvent, but sends the revenue through
     * sendCustomPurchase.
     */
    public void addPurchaseEvent(@NonNull MRGSRevenue revenue) throws IllegalStateException {
        final ServiceApi api = RequestDispatcher.getRequestFactory();
        if (api == null) {
            throw new IllegalStateException("MRGService wasn't initialized");
        }
        final String userId = (String) MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
        final String country = MRGSDevice.getInstance().getCountry();
        final String adUDID = DeviceUtils.getAdvertisingId();
        final String idfv = DeviceUtils.getVendorId();
        final String appsFlyerId = ((InternalMrgService) MRGService.getInstance()).getDeviceId();
        MRGSDevice.getInstance().getOpenUDID(openUDID ->
                api.sendCustomPurchase(revenue, userId, openUDID, country, adUDID, idfv, appsFlyerId));
    }

    /**
     * The send time is recorded even when nothing is stored or sent, which restarts the
     * five-minute window. Nothing happens before initialization, so events stay in storage until a
     * later call.
     */
    public void flush() {
        if (MRGService.getInstance().isInitialized()) {
            lastSentTime = MRGS.timeUnix();
            final List<MetricEvent> elements = storage.getEvents();
            if (elements.size() > 0) {
                RequestDispatcher.getRequestFactory().sendMetrics(elements);
            }
        }
    }

    /**
     * Flushes on either condition. For example, with lastSentTime 1000 and 3 stored events, a call
     * at 1200 does nothing, while one at 1300 flushes because 1300 >= 1000 + 300. Reaching 5
     * stored events flushes regardless of time.
     */
    public synchronized void flushIfNeed() {
        if (storage.size() >= MAX_SIZE_TO_SENDING
                || MRGS.timeUnix() >= (lastSentTime + MAX_TIME_TO_SENDING)) {
            flush();
        }
    }
}
