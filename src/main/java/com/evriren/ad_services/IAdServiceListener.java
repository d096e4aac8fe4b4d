/*
 * Callbacks through which a service reports finished ads and per-unit availability.
 */
package com.evriren.ad_services;

public interface IAdServiceListener {
    void onAdFinished(AdServiceType type, boolean complete);
    void onAdAvailabilityChange(AdServiceType type, String unitId, boolean availability);
}
