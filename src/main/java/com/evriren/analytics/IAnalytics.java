/*
 * Contract each analytics provider implements, plus the enums AnalyticsCenter uses to pick
 * providers and label conversion data. Each Type, including Num, is listed by all().
 */
package com.evriren.analytics;

abstract public interface IAnalytics
{
    public enum Type
    {
        Firebase,
        AppsFlyer,
        Adjust,
        Facebook,
        MRGS,
        Dev2Dev,
        ByteBrew,

        Num;

        static public Type[] all()
        {
            return new Type[]{
                    Firebase,
                    AppsFlyer,
                    Adjust,
                    Facebook,
                    MRGS,
                    Dev2Dev,
                    ByteBrew,

                    Num
            };
        }

        /**
         * Index matches declaration order for 0–6, so 4 gives MRGS; any other value, such as 7 or
         * -1, gives Num.
         */
        static public Type fromIndex(int index)
        {
            switch (index) {
                case 0: return Firebase;
                case 1: return AppsFlyer;
                case 2: return Adjust;
                case 3: return Facebook;
                case 4: return MRGS;
                case 5: return Dev2Dev;
                case 6: return ByteBrew;
                default: return Num;
            }
        }
    }

    /**
     * Its ordinal is what AnalyticsCenter.sendConversionData forwards to AMTRoot.
     */
    public enum ConversionDataType
    {
        AFConversion,
        AFAttribution,
        AFOrganic,

        Num;

        static public ConversionDataType[] all()
        {
            return new ConversionDataType[] {
                    AFConversion,
                    AFAttribution,
                    AFOrganic,

                    Num
            };
        }
    }

    public interface InviteLinkListener {
        void onInviteLink(boolean success, String link);
    }

    Type getType();
    void init();
    void onPause();
    void onResume();
    /**
     * AnalyticsCenter.sendMrgsEvent returns this result directly; the link itself comes later
     * through the listener.
     */
    boolean requestInviteLink(String source, InviteLinkListener listener);
    void logEvent(String name, String params);
    void logPurchase(String productId, String isoCode, double price, String tranId, String token);
    /**
     * AnalyticsCenter calls this only with a priority above zero.
     */
    void logRevenue(boolean isMrgs, String source, String planId, double priority);
    void setUserProperty(String propName, String propVal);
}
