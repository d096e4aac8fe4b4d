/*
 * Declares the operations an ad backend provides: initialise with an activity, report readiness,
 * show, check spend readiness and spend an amount, each returning a boolean.
 */
package com.evriren.ad_services.tapjoy;

import com.evriren.AMTActivity;

public interface Tapjoy_impl_base {

    abstract public boolean init(AMTActivity activity);
    abstract public boolean isReady();
    abstract public boolean show();

    abstract public boolean isReadyToSpend();
    abstract public boolean spend(final long amount);

}
