/*
 * Base for collectors of one cell-derived value. Subclasses implement getCellType and can use
 * collectCells, which delegates to the shared scanner. createPayload returns that value and
 * rethrows any checked failure unchanged and undeclared, so callers see the original exception
 * type.
 */
package app.cellular;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/** A collector of one value read off the visible cell towers. */
public abstract class CellParameterReader extends Refund {
    public final Context context;
    public final PhoneStateMonitor phoneInfo;
    public final CellInfoScanner sourceCollector;
    public final EventLogger logger;

    public CellParameterReader(Context context, ParameterKey key, PhoneStateMonitor phoneInfo, CellInfoScanner sourceCollector, EventLogger logger) {
        super(key);
        this.context = context;
        this.phoneInfo = phoneInfo;
        this.sourceCollector = sourceCollector;
        this.logger = logger;
    }

    public abstract Serializable getCellType() throws CellScanException;

    public final List collectCells() throws ValueUnavailableException {
        return sourceCollector.collectCells();
    }

    @Override
    public Serializable createPayload() {
        try {
            return getCellType();
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only satisfies Java's return-path check.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the exception leaves with its own type.
        throw (T) thrown;
    }
}
