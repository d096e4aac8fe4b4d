/*
 * Declares an empty marker interface with no methods.
 */
package app.cellular;

public interface Marker {
}
