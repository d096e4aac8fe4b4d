/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.cellular;

public abstract class AbstractHolder {
}
