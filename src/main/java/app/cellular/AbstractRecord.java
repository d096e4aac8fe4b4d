/*
 * Declares an empty abstract base type that adds no state or behavior.
 */
package app.cellular;

public abstract class AbstractRecord {
}
