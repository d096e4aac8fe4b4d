/*
 * Empty abstract base type with no members or behavior.
 */
package ru.fp.sdk.corext;

public abstract class SdkBase {}
