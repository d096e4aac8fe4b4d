/*
 * Forwards crash-report data to Firebase Crashlytics. setParams turns a pipe-separated key/value
 * string into custom keys, and logMessage appends log lines; both catch and log any exception.
 */
package com.evriren.analytics.impl;

import com.evriren.AMTActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics_FireBase extends Crashlytics_empty
{
    private final String TAG = "Crashlytics_FireBase";

    public Crashlytics_FireBase()
    {
    }

    @Override
    public void init()
    {
    }

    @Override
    public void setParams(String tab_separated_params)
    {
        try
        {
            FirebaseCrashlytics fb_crashlytics = FirebaseCrashlytics.getInstance();
            if (tab_separated_params != null && tab_separated_params.length() > 0)
            {
                String java_nonnull_separator = "\\|";
                // The regex matches a literal '|', and limit -1 keeps trailing empty strings, so
                // an empty last value still pairs with its key.
                String[] args = tab_separated_params.split(java_nonnull_separator, -1);
                // Elements are read as key/value pairs and an odd trailing element is dropped; for
                // example "a|1|b" gives three parts, 3/2 = 1 pair, so only a=1 is set.
                for(int i=0; i<args.length/2; i++)
                {
                    String key = args[i*2];
                    String value = args[i*2+1];
                    fb_crashlytics.setCustomKey(key, value);
                    // This key also becomes the Crashlytics user id.
                    if(key.equals("amt_account_id"))
                        fb_crashlytics.setUserId(value);
                }
            }
        }
        catch (Exception e)
        {
            AMTActivity.logInfo(TAG, "ERROR: "+e.toString());
        }
    }

    @Override
    public void logMessage(String message)
    {
        try
        {
            FirebaseCrashlytics.getInstance().log(message);
        }
        catch (Exception e)
        {
            AMTActivity.logInfo(TAG, "ERROR: " + e.toString());
        }
    }
}
