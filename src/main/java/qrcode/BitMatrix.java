/*
 * Stores a grid of byte cells as matrix[y][x], so each inner array is one row of width cells. The
 * accessors take (x, y) and swap them to reach the row first. fill, set and setBoolean write
 * cells, and toString prints 0 and 1 cells as digits and any other value as a blank.
 */
package qrcode;

import java.util.Arrays;

public final class BitMatrix
{
    public final byte[][] matrix;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // Rows come first, giving height arrays of width bytes each.
        this.matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] line : matrix) {
            Arrays.fill(line, value);
        }
    }

    public byte get(int x, int y) {
        return matrix[y][x];
    }

    public byte[][] getMatrix() {
        return matrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so values outside -128..127 wrap; for example, 256 stores
        // 0.
        matrix[y][x] = (byte)value;
    }

    public void setBoolean(int x, int y, boolean flag) {
        matrix[y][x] = (byte)(flag ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        byte[] row;
        for (int y = 0; y < height; y++) {
            row = matrix[y];
            for (int x = 0; x < width; x++) {
                switch (row[x]) {
                    case 0: result.append(" 0"); break;
                    case 1: result.append(" 1"); break;
                    default: result.append("  "); break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
