/*
 * Empty abstract class with no fields or methods defined here.
 */
package app.cellular;

public abstract class CellSourceBase {

}
