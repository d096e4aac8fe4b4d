/*
 * Gives each listed Capability and ErrorKind constant a fixed case number from 1 to 3, set once
 * when the class loads; any ordinal not listed reads 0.
 */
package ru.fp.sdk.corext;

import ru.fp.sdk.corext.global.Capability;
import ru.fp.sdk.corext.global.ErrorKind;

/** The case numbers CapabilityGuard switches on, by enum ordinal. */
public final class EnumSwitchMaps {
    /**
     * Sized by values().length, so every ordinal of the enum is a valid index.
     */
    public static final int[] $SwitchMap$ru$fp$sdk$corext$global$Capability = new int[Capability.values().length];
    public static final int[] $SwitchMap$ru$fp$sdk$corext$global$ErrorKind = new int[ErrorKind.values().length];

    static {
        // The number follows the constant, not its ordinal: CallBroadcastCapability reads 2
        // wherever it sits in the enum.
        $SwitchMap$ru$fp$sdk$corext$global$Capability[Capability.CallScreeningCapability.ordinal()] = 1;
        $SwitchMap$ru$fp$sdk$corext$global$Capability[Capability.CallBroadcastCapability.ordinal()] = 2;
        $SwitchMap$ru$fp$sdk$corext$global$Capability[Capability.BackgroundCallCapability.ordinal()] = 3;
        $SwitchMap$ru$fp$sdk$corext$global$ErrorKind[ErrorKind.CallScreening.ordinal()] = 1;
        $SwitchMap$ru$fp$sdk$corext$global$ErrorKind[ErrorKind.CallBroadcast.ordinal()] = 2;
        $SwitchMap$ru$fp$sdk$corext$global$ErrorKind[ErrorKind.BackgroundCall.ordinal()] = 3;
    }
}
