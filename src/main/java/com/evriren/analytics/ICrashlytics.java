/*
 * Declares a crash reporter that is initialised, logs messages and takes parameters as one string.
 */
package com.evriren.analytics;

public interface ICrashlytics {
    abstract public void init();

    abstract public void logMessage(String message);
    abstract public void setParams(String paramsStr);
}
