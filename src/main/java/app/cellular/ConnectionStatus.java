package app.cellular;

/**
 * How a cell tower is linked to the mobile network (CellInfo#getCellConnectionStatus).
 */
public enum ConnectionStatus {
    Primary,
    Secondary,
    None
}
