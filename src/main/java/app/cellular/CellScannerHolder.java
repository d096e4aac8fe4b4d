package app.cellular;

/**
 * Хранит общие статические экземпляры сканера и слушателя.
 */

public abstract class CellScannerHolder {

    /**
     * These are mutable statics shared process-wide, and they are null until assigned.
     */
    public static CellInfoScanner scanner;

    public static CellListenerBase listener;

}
