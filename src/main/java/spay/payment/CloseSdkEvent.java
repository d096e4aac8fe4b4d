/*
 * Enumerates three analytics events, each paired with the fixed name string that getEventName
 * reports.
 */
package spay.payment;

public enum CloseSdkEvent implements AnalyticsEvent {
    TOUCH_CLOSE_SDK_BUTTON("TouchCloseSdkButton"),
    LC_DENY_BLOCK_VIEW_APPEARED("LCDenyBlockViewAppeared"),
    LC_DENY_BLOCK_VIEW_DISAPPEARED("LCDenyBlockViewDisappeared");

    /**
     * Set once per constant by the constructor and never changed.
     */
    public final String eventName;

    CloseSdkEvent(String str) {
        this.eventName = str;
    }

    @Override
    public String getEventName() {
        return this.eventName;
    }
}
