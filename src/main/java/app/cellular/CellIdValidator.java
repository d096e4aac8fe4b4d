/*
 * Static check that a CellRecord has a positive cell id and location code and, when requested, MCC
 * and MNC strings that parse into numeric ranges.
 */
package app.cellular;

public abstract class CellIdValidator {
    
    public static boolean isValidCell(CellRecord cell, boolean validateMcc, boolean validateMnc) {
        if (cell.cellId <= 0 || cell.locationCode <= 0) return false;
        
        // A check that is switched off counts as passed, so with both flags false only the id and
        // location code decide.
        boolean validMcc = !validateMcc;
        boolean validMnc = !validateMnc;
        
        if (validateMcc) {
            // -1 marks null, empty or unparsable text and lies outside both ranges, so an mcc of
            // "abc" makes the cell invalid.
            int mcc = -1;
            if (cell.mcc != null && !cell.mcc.isEmpty()) {
                try {
                    mcc = Integer.parseInt(cell.mcc);
                } catch (NumberFormatException ignored) {}
            }
            // Only values 100 to 999 pass: "250" is accepted and "99" is rejected.
            validMcc = mcc >= 100 && mcc <= 999;
        }
        
        if (validateMnc) {
            int mnc = -1;
            if (cell.mnc != null && !cell.mnc.isEmpty()) {
                try {
                    mnc = Integer.parseInt(cell.mnc);
                } catch (NumberFormatException ignored) {}
            }
            // Leading zeros are lost in parsing, so "01" becomes 1 and passes.
            validMnc = mnc >= 0 && mnc <= 999;
        }
        
        return validMcc && validMnc;
    }
}
