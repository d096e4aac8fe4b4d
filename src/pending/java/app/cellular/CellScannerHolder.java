package app.cellular;

/**
 * Хранит общие статические экземпляры сканера и слушателя.
 */

public abstract class CellScannerHolder {

    /**
     * These are mutable statics shared process-wide, and they are null until assigned.
     */
    public static CellScanner scanner;

    public static CellScanListener listener;

}
