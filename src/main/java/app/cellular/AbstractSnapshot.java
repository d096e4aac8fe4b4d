/*
 * Declares an empty abstract base type with nothing inside it.
 */
package app.cellular;

public abstract class AbstractSnapshot {
}
