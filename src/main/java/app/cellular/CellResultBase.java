/*
 * Declares an empty abstract type with no members of its own.
 */
package app.cellular;

public abstract class CellResultBase {

}
