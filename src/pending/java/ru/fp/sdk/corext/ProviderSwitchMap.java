package ru.fp.sdk.corext;

import ru.fp.sdk.corext.global.Provider;

/**
 * Maps a Provider ordinal to a switch case number. Slots that are never set stay 0 and match no
 * case.
 */
public abstract class ProviderSwitchMap {
    public static final int[] $SwitchMap$ru$fp$sdk$corext$global$Provider;

    static {
        // Indexes up to 10 are written, so Provider needs at least 11 constants or static
        // initialisation fails. Reordering the constants changes which case each one reaches.
        int[] map = new int[Provider.values().length];
        try {
            map[8] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[9] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[0] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            map[4] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            map[7] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            map[10] = 11;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ru$fp$sdk$corext$global$Provider = map;
    }
}
