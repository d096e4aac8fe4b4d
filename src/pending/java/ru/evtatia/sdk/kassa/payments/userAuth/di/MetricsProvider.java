/*
 * Each call to get builds a new MetricsTracker and ignores the component argument. The tracker
 * goes through q7.i_2.e and is then cast back.
 */
package ru.evtatia.sdk.kassa.payments.userAuth.di;

import ru.evtatia.sdk.kassa.payments.metrics.MetricsTracker;

public final class MetricsProvider implements q7.d_2 {
    public MetricsProvider(UserAuthComponent component) {
    }

    @Override
    public final Object get() {
        MetricsTracker metricsTracker = new MetricsTracker();
        return (MetricsTracker) q7.i_2.e(metricsTracker);
    }
}
