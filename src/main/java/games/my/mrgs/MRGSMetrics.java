package games.my.mrgs;

import torberel.PurchaseCheck;
import torberel.ComplianceController;

import games.my.mrgs.metrics.MetricEvent;
import games.my.mrgs.metrics.MetricsCenter;

import app.util.Threads;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.EventTracker;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.ServiceStubs;

import java.util.Locale;

/** Metric collection class. */
public final class MRGSMetrics {

    public static final int APP_RUN = -1;

    public static final int APP_RUN_REG_OBJECT = 1;

    public static final int APP_RUN_RESUME_OBJECT = 2;

    public static final int APP_RUN_CLEAN_START_OBJECT = 3;

    public static final int NOTIFICATION_SHOW = -6;

    public static final int NOTIFICATION_CLICK = -7;

    /**
     * Increment the value of the metric with identifier <code>index</code> by 1.
     *
     * @param index Metric identifier.
     */
    public static void addMetric(int index) {
        // The shorter overloads default value to 1 and bits and object to 0.
        MRGSMetrics.addMetric(index, 1, 0, 0);
    }

    /**
     * Increment the value of the metric with textual identifier <code>index</code> by 1.
     *
     * @param index Metric string identifier.
     */
    public static void addMetric(String index) {
        MRGSMetrics.addMetric(index, 1, 0, 0);
    }

    /**
     * Increment the value of the metric with identifier <code>index</code> by <code>value</code>.
     *
     * @param index Metric identifier.
     * @param value The magnitude of the growth of the metric.
     */
    public static void addMetric(int index, int value) {
        MRGSMetrics.addMetric(index, value, 0, 0);
    }

    /**
     * Increment the value of the metric with textual identifier <code>index</code>
     * by <code>value</code>.
     *
     * @param index Metric string identifier.
     * @param value The magnitude of the growth of the metric.
     */
    public static void addMetric(String index, int value) {
        MRGSMetrics.addMetric(index, value, 0, 0);
    }

    /**
     * Increment the value of the metric with identifier <code>index</code> by <code>value</code>.
     *
     * @param index Metric identifier.
     * @param value The magnitude of the growth of the metric.
     * @param bits  The number of bits of the counter.
     */
    public static void addMetric(int index, int value, int bits) {
        MRGSMetrics.addMetric(index, value, bits, 0);
    }

    /**
     * Increment the value of the metric with textual identifier <code>index</code> by <code>value</code>.
     *
     * @param index Metric string identifier.
     * @param value The magnitude of the growth of the metric.
     * @param bits  The number of bits of the counter.
     */
    public static void addMetric(String index, int value, int bits) {
        MRGSMetrics.addMetric(index, value, bits, 0);
    }

    /**
     * Increment the value of the metric with identifier <code>index</code> by <code>value</code>
     * on a background thread.
     *
     * @param index  Metric identifier.
     * @param value  The magnitude of the growth of the metric.
     * @param bits   The number of bits of the counter.
     * @param object The metric object.
     */
    public static void addMetric(int index, int value, int bits, int object) {
        // Integer metrics are recorded on BackgroundExecutor, so this returns before recording.
        // String metrics are recorded on the calling thread.
        Threads.executeInBackground(() -> {
            recordMetric(index, value, bits, object);
        });
    }

    /**
     * Increment the value of the metric with textual identifier <code>index</code> by <code>value</code>.
     *
     * @param index  Metric string identifier.
     * @param value  The magnitude of the growth of the metric.
     * @param bits   The number of bits of the counter.
     * @param object The metric object.
     */
    public static void addMetric(String index, int value, int bits, int object) {
        // Runs synchronously on the caller's thread, unlike the int overload.
        MRGSLog.info("[METRICS] " + String.format(Locale.US, "addMetric(%s, %d, %d, %d)", index, value, bits, object));
        MetricEvent metricEvent = MetricEvent.newEvent(index)
                .setValue(value)
                .setLevel(bits)
                .setObjectId(object)
                .build();

        // Each metric goes to three sinks in this order: MetricsCenter, ServiceStubs, then
        // EventTracker.
        MetricsCenter.getInstance().addEvent(metricEvent);
        ServiceStubs.handleKeyedRange(index, value, bits, object);
        EventTracker.trackNamed(index, value, bits, object);
    }

    /**
     * Adds an in-app purchase item to the metrics.
     *
     * @param event The event describing the purchase action.
     */
    public static void addPurchase(@NonNull MRGSPurchaseEvent event) {
        MRGSLog.function();
        try {
            // Google events also go to ServiceStubs before any request is built.
            if (event instanceof MRGSPurchaseEvent.GooglePurchaseEvent) {
                MRGSPurchaseEvent.GooglePurchaseEvent googleEvent = ((MRGSPurchaseEvent.GooglePurchaseEvent) event);
                ServiceStubs.handleTriple(googleEvent.skuDetails, googleEvent.purchaseData, googleEvent.dataSignature);
            }

            // Custom events go straight to MetricsCenter. Every other event is turned into a
            // request, and toRequest may throw IllegalArgumentException on blank input.
            if (event instanceof MRGSPurchaseEvent.CustomPurchaseEvent) {
                MetricsCenter.getInstance().addPurchaseEvent(((MRGSPurchaseEvent.CustomPurchaseEvent) event).getPurchase());
            } else {
                MRGSTransferManager.enqueueRequest(event.toRequest().build());
            }

            ((PurchaseCheck) ComplianceController.getModule(PurchaseCheck.class)).onPurchase();

        } catch (Throwable th) {
            // Any failure is logged and swallowed, including a validation failure from toRequest.
            // The purchase check is then not notified, and the caller sees no exception.
            final String message = "MRGSMetrics.addPurchase(), exception: ";
            MRGSLog.error(message + th);
        }
    }

    /**
     * Records an integer metric on the current thread; addMetric(int, int, int, int) calls it from
     * the background executor.
     */
    public static void recordMetric(int index, int value, int bits, int object) {
        MRGSLog.info("[METRICS] " + String.format(Locale.US, "addMetric(%d, %d, %d, %d)", index, value, bits, object));
        MetricEvent metricEvent = MetricEvent.newEvent(index)
                .setValue(value)
                .setLevel(bits)
                .setObjectId(object)
                .build();

        MetricsCenter.getInstance().addEvent(metricEvent);
        ServiceStubs.handleRange(index, value, bits, object);
        EventTracker.trackCount(index, value, bits, object);
    }
}
