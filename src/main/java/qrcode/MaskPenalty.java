/*
 * Scores a bit matrix by counting patterns in its cells, where 1 is dark and 0 is light: long
 * runs, 2x2 blocks, finder-like sequences and dark/light imbalance. It also decides which cells
 * each of eight mask patterns flips. Each penalty method walks the raw rows from
 * BitMatrix.getMatrix and returns a point total. calculateTotalPenalty adds only the row and
 * column run scores. The two range helpers check for light cells beside a finder-like sequence.
 */
package qrcode;

public abstract class MaskPenalty
{
    public static int calculateTotalPenalty(BitMatrix matrix) {
        int result = 0;
        //penalty1
        result += calculateRunPenalty(matrix, true);
        result += calculateRunPenalty(matrix, false);
        return result;
    }

    /**
     * cellValue picks the direction: true scans each row left to right, and false scans each
     * column top to bottom. A run of N equal cells with N >= 5 adds N - 2, so a run of 7 adds 5.
     * lastColor is reset to -1 on each line, so runs never join across lines.
     */
    public static int calculateRunPenalty(BitMatrix matrix, boolean cellValue) {
        final int length1 = cellValue ? matrix.getHeight() : matrix.getWidth();
        final int length2 = cellValue ? matrix.getWidth() : matrix.getHeight();
        byte[][] bitMatrix = matrix.getMatrix();
        int result = 0;
        int cnt = 0;
        byte color;
        byte lastColor;
        for (int i1 = 0; i1 < length1; i1++) {
            lastColor = -1;
            cnt = 0;
            for (int i2 = 0; i2 < length2; i2++) {
                color = cellValue ? bitMatrix[i1][i2] : bitMatrix[i2][i1];
                if (color == lastColor) {
                    ++cnt;
                } else {
                    if (cnt >= 5) {
                        result += cnt - 2;
                    }
                    cnt = 1;
                    lastColor = color;
                }
            }
            // A run that reaches the end of a line has no closing color change, so it is scored
            // here.
            if (cnt >= 5) {
                result += cnt - 2;
            }
        }
        return result;
    }

    /**
     * Every 2x2 square whose four cells match adds 3. Squares overlap, so a 3x3 block of one color
     * holds 4 squares and scores 12.
     */
    public static int calculateBlockPenalty(BitMatrix matrix) {
        byte[][] bitMatrix = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int counter = 0;

        for (int row = 0; row < height - 1; row++) {
            for (int column = 0; column < width - 1; column++) {
                byte current = bitMatrix[row][column];
                if (current == bitMatrix[row][column + 1] &&
                        current == bitMatrix[row + 1][column] &&
                        current == bitMatrix[row + 1][column + 1]) {
                    counter++;
                }
            }
        }

        return counter * 3;
    }

    /**
     * Looks for 1,0,1,1,1,0,1 along each row and each column, starting at every cell. A hit counts
     * only when the four cells before it or the four cells after it are all light, and each hit
     * adds 40. Where the four-cell zone on one side would run off the matrix, only the other side
     * can qualify.
     */
    public static int calculateFinderPenalty(BitMatrix matrix) {
        byte[][] bitMatrix = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int counter = 0;

        byte[] line;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                line = bitMatrix[y];
                if (x + 6 < width) {
                    if (line[x] == 1 && line[x+1] == 0 && line[x+2] == 1 &&
                            line[x+3] == 1 && line[x+4] == 1 && line[x+5] == 0 &&
                            line[x+6] == 1 &&
                            (isWhiteRange(line, x - 4, x) ||
                                    isWhiteRange(line, x + 7, x + 11))) {
                        counter++;
                    }
                }

                if (y + 6 < height) {
                    if (bitMatrix[y][x] == 1 && bitMatrix[y + 1][x] == 0 &&
                        bitMatrix[y + 2][x] == 1 && bitMatrix[y + 3][x] == 1 &&
                        bitMatrix[y + 4][x] == 1 && bitMatrix[y + 5][x] == 0 &&
                        bitMatrix[y + 6][x] == 1 &&
                        (isWhiteColumnRange(bitMatrix, x, y - 4, y) ||
                                isWhiteColumnRange(bitMatrix, x, y + 7, y + 11))) {
                        counter++;
                    }
                }
            }
        }

        return counter * 40;
    }

    /**
     * Scores how far the dark share strays from half, in whole ten-percent steps worth 10 points
     * each. For example, 441 cells with 250 dark gives |500 - 441| = 59, then 590 / 441 = 1 in
     * integer division, times 10 gives 10. A matrix with no cells throws ArithmeticException.
     */
    public static int calculateBalancePenalty(BitMatrix matrix) {
        byte[][] bitMatrix = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCellsCounter = 0;

        byte[] line;
        for (int y = 0; y < height; y++) {
            line = bitMatrix[y];
            for (int x = 0; x < width; x++) {
                if (line[x] == 1) {
                    darkCellsCounter ++;
                }
            }
        }
        int totalCellsNumber = matrix.getHeight() * matrix.getWidth();
        return Math.abs(darkCellsCounter * 2 - totalCellsNumber) * 10 / totalCellsNumber * 10;
    }

    // Returns true when the data mask pattern flips the cell at (column, row)
    public static boolean isMaskConditionMet(int maskPattern, int column, int row) {
        int result;
        switch (maskPattern) {
            case 0:
                result = (row + column) & 1;
                break;
            case 1:
                result = row & 1;
                break;
            case 2:
                result = column % 3;
                break;
            case 3:
                result = (row + column) % 3;
                break;
            case 4:
                result = (((row / 2) + (column / 3)) & 1);
                break;
            case 5:
                int temp = row * column;
                // This is zero only when the product is both even and divisible by 3. Row 2,
                // column 3 gives 6, so that cell flips; row 1, column 3 gives 1 + 0 = 1, so it
                // does not.
                result = (temp & 1) + (temp % 3);
                break;
            case 6:
                temp = row * column;
                result = ((temp & 1) + (temp % 3)) & 1;
                break;
            case 7:
                result = (((row * column) % 3) + ((row + column) & 1)) & 1;
                break;
            default: throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }

        return result == 0;
    }

    /**
     * Checks cells start through end - 1 for any dark cell. A range reaching outside the line
     * returns false rather than treating off-matrix cells as light.
     */
    public static boolean isWhiteRange(byte[] line, int start, int end) {
        if (start < 0 || line.length < end) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (line[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column counterpart of isWhiteRange: it checks rows start through end - 1 in one column, with
     * the same bounds rule.
     */
    public static boolean isWhiteColumnRange(byte[][] matrix, int column, int start, int end) {
        if (start < 0 || matrix.length < end) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (matrix[i][column] == 1) {
                return false;
            }
        }
        return true;
    }
}
