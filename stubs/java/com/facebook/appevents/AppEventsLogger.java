package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Stand-in for the Facebook app-events logger (facebook-core is not served here; its backend is a
 * service): the events of the activated app wait in an in-memory queue, as they would while
 * offline, and are never sent. A logger made before activateApp refuses to log.
 */
public class AppEventsLogger
{
    private static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";

    /** Events waiting for upload, each as "name" or "name|key=value,...". */
    public static final List<String> queued = new ArrayList<>();
    private static volatile Application activated = null;

    private AppEventsLogger() {}

    public static void activateApp(Application application)
    {
        activated = application;
    }

    public static AppEventsLogger newLogger(Context context)
    {
        if (activated == null)
            throw new IllegalStateException("The app was not activated");
        return new AppEventsLogger();
    }

    public void logEvent(String eventName)
    {
        synchronized (queued) {
            queued.add(eventName);
        }
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters)
    {
        StringBuilder event = new StringBuilder(EVENT_NAME_PURCHASED)
                .append("|_valueToSum=").append(amount.toPlainString())
                .append(",fb_currency=").append(currency.getCurrencyCode());
        for (String key : parameters.keySet())
            event.append(',').append(key).append('=').append(parameters.get(key));
        synchronized (queued) {
            queued.add(event.toString());
        }
    }
}
