/*
 * Empty final class with no members; usable only as a type.
 */
package ru.fp.sdk.corext;

public final class SdkMarker {}
