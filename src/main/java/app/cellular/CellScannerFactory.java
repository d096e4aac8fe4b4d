/*
 * Picks the cell scanner by API level: from 29 a CellInfoCollector, otherwise a plain
 * CellInfoScanner, both built with the same arguments.
 */
package app.cellular;

import android.content.Context;
import android.os.Build;

/**
 * Фабрика сканеров сотовых вышек: на API 29+ возвращает CellInfoCollector.
 */
public abstract class CellScannerFactory {

    public static CellInfoScanner createScanner(Context context, int cellTypes) {
        if (Build.VERSION.SDK_INT >= 29) {
            return new CellInfoCollector(context, cellTypes);
        }
        return new CellInfoScanner(context, cellTypes);
    }
}
