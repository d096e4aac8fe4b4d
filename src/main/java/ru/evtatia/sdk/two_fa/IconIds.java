/*
 * Holds two mutable static icon ids for other code.
 */
package ru.evtatia.sdk.two_fa;

public abstract class IconIds {
    public static int iconPrimary = 2131231295;
    public static int iconSecondary = 2131231351;
}
