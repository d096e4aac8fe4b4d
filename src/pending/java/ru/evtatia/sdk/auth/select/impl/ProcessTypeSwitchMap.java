/*
 * Builds, once at class load, a table indexed by ProcessType ordinal. It gives ENROLLMENT 1,
 * REGISTRATION 2, LOGIN 3 and PASSWORD_RECOVERY 4, so reading LOGIN's slot yields 3.
 */
package ru.evtatia.sdk.auth.select.impl;

import ru.evtatia.sdk.auth.api.ProcessType;

public abstract class ProcessTypeSwitchMap
{

    public static final int[] $SwitchMap$ru$evtatia$sdk$auth$api$ProcessType;

    static
    {
        int[] mapping = new int[ProcessType.values().length];
        // Each entry is set in its own try. A constant missing at run time raises
        // NoSuchFieldError, which leaves that slot at 0 while the rest still fill.
        try
        {
            mapping[ProcessType.ENROLLMENT.ordinal()] = 1;
        } catch(NoSuchFieldError e) {}
        try
        {
            mapping[ProcessType.REGISTRATION.ordinal()] = 2;
        } catch(NoSuchFieldError e) {}
        try
        {
            mapping[ProcessType.LOGIN.ordinal()] = 3;
        } catch(NoSuchFieldError e) {}
        try
        {
            mapping[ProcessType.PASSWORD_RECOVERY.ordinal()] = 4;
        } catch(NoSuchFieldError e) {}
        $SwitchMap$ru$evtatia$sdk$auth$api$ProcessType = mapping;
    }
}
