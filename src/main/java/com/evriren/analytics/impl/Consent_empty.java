/*
 * No-op consent implementation. init runs its callback immediately on the calling thread, the
 * getters report no vendors and false flags, and showPreferences reports that nothing was shown.
 */
package com.evriren.analytics.impl;

import com.evriren.analytics.IConsent;

import java.util.Collections;
import java.util.Set;

public class Consent_empty implements IConsent
{
    @Override
    public void init(Runnable callback)
    {
        callback.run();
    }
    @Override
    public void destroy()
    {
    }
    @Override
    public Set<String> getEnabledVendorIds()
    {
        return Collections.emptySet();
    }
    @Override
    public boolean getFlagValue(ConsentFlag flag)
    {
        return false;
    }
    @Override
    public boolean showPreferences()
    {
        return false;
    }
}
