package app.cellular;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import zone.bi.mobile.fingerprint.api.ParameterKey;

/**
 * Помощник для извлечения информации о подключении к мобильной сети.
 *
 * <p> Возвращает тип сотовой связи из первой записи о ячейке.
 *
 */
public final class CellTypeReader extends CellParameterReader {

    /**
     * Создаёт экземпляр CellTypeReader
     */
    public CellTypeReader(Context context, PhoneStateMonitor phoneInfo, CellInfoScanner sourceCollector, EventLogger logger) {
        super(context, ParameterKey.CELL_TYPE, phoneInfo, sourceCollector, logger);
    }

    @Override
    public final Serializable getCellType() throws ValueUnavailableException {
        List cells = collectCells();
        // An empty list throws instead of returning null. Only the first record is read.
        if (cells.isEmpty()) {
            throw new ValueUnavailableException("Could not get the cell type of the network");
        }
        
        // The raw list must hold CellRecord entries, or this cast fails.
        return ((CellRecord) cells.get(0)).technology;
    }
}
