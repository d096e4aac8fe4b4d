/*
 * Mixes a string's hash with two ints as (hash + i) * i2; int overflow wraps.
 */
package ru.evtatia.sdk.two_fa;

public abstract class HashUtils {
    public static int hashCombine(String str, int i, int i2) {
        return (str.hashCode() + i) * i2;
    }
}
