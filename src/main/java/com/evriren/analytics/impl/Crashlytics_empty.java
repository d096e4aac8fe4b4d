/*
 * No-op crash-reporting implementation whose init, setParams and logMessage all do nothing.
 */
package com.evriren.analytics.impl;

import com.evriren.analytics.ICrashlytics;

public class Crashlytics_empty implements ICrashlytics
{
    public void init()
    {
    }

    public void setParams(String tab_separated_params)
    {
    }

    public void logMessage(String message)
    {
    }
}
