/*
 * Holds one mutable static color id, primaryColor, for other code.
 */
package ru.evtatia.sdk.two_fa;

public abstract class ColorIds {
    public static int primaryColor = 2131034119;
}
