/*
 * Maps SessionType ordinals to switch case numbers: EMAIL gives 1, SMS gives 2, and any other
 * constant gives 0. Catching NoSuchFieldError leaves a missing constant's slot at 0, so class
 * initialization still succeeds.
 */
package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui;

import ru.evtatia.sdk.two_fa.domain.SessionType;

public abstract class SessionTypeMappings {
    public static final int[] $SwitchMap$ru$evtatia$sdk$two_fa$domain$SessionType;

    static {
        int[] iArr = new int[SessionType.values().length];
        try {
            iArr[SessionType.EMAIL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[SessionType.SMS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$ru$evtatia$sdk$two_fa$domain$SessionType = iArr;
    }
}
