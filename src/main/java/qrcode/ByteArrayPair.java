/*
 * Holds the two byte arrays exactly as given, without copying, so later changes to either array
 * show through first and second.
 */
package qrcode;

public final class ByteArrayPair
{
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
