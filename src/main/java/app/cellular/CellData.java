package app.cellular;

/**
 * The common type of the cell records that the cell collectors read.
 */
public interface CellData {
}
