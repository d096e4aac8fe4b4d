/*
 * Declares an empty abstract base type carrying no fields or methods.
 */
package app.cellular;

public abstract class AbstractSample {
}
