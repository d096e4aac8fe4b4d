/*
 * Enumerates six analytics events: back and share taps, and the web view and phone auth screens
 * appearing or disappearing. Each event reports its fixed name through getEventName.
 */
package spay.payment;

public enum TouchEvent implements AnalyticsEvent {
    TOUCH_BACK("TouchBack"),
    TOUCH_SHARE("TouchShare"),
    LC_WEB_VIEW_APPEARED("LCWebViewAppeared"),
    LC_WEB_VIEW_DISAPPEARED("LCWebViewDisappeared"),
    LC_PHONE_AUTH_VIEW_APPEARED("LCPhoneAuthViewAppeared"),
    LC_PHONE_AUTH_VIEW_DISAPPEARED("LCPhoneAuthViewDisappeared");

    public final String eventName;

    TouchEvent(String str) {
        this.eventName = str;
    }

    @Override
    public String getEventName() {
        return this.eventName;
    }
}
