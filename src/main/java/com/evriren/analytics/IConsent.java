package com.evriren.analytics;

import java.util.Set;

/**
 * Consent provider handed in by the activity's getConsentProvider(); AnalyticsCenter initialises
 * the analytics providers only once init has called back.
 */
public interface IConsent
{
    enum ConsentFlag
    {
        IsConsentRequired,
        HasAcceptedAdvertising,
        HasAcceptedPersonalizedAdvertising,
        IsGDPRShown,
        CanShowConsentPreferences,

        /**
         * Num is a count sentinel, not a flag.
         */
        Num;

        /**
         * Maps by declaration order; an index outside the flags yields Num.
         */
        static public ConsentFlag fromIndex(int index)
        {
            ConsentFlag[] flags = values();
            return index >= 0 && index < flags.length ? flags[index] : Num;
        }
    }

    void init(Runnable callback);
    void destroy();
    Set<String> getEnabledVendorIds();
    boolean getFlagValue(ConsentFlag flag);
    boolean showPreferences();
}
