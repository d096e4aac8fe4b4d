/*
 * Declares a final class with no fields, constructors or methods.
 */
package ru.fp.sdk.corext;

public final class EmptyMarker2 {
}
