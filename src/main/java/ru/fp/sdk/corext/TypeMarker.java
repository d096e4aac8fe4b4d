/*
 * Declares an empty TypeMarker interface with no methods, usable only as a type.
 */
package ru.fp.sdk.corext;

public interface TypeMarker {
}
