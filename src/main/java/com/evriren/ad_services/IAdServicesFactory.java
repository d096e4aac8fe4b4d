/*
 * Creates an ad service for a given type, plus a Tapjoy instance.
 */
package com.evriren.ad_services;

import com.evriren.ad_services.tapjoy.Tapjoy_impl_base;

public interface IAdServicesFactory {
    IAdService createAdService(AdServiceType type);
    Tapjoy_impl_base createTapjoy();
}
