/*
 * Pairs a ciphertext with its IV; both arrays are stored as passed, without copying.
 */
package ru.fp.sdk.corext;

public final class ByteArrayPair {
    public final byte[] ciphertext;
    public final byte[] iv;

    public ByteArrayPair(byte[] ciphertext, byte[] iv) {
        this.ciphertext = ciphertext;
        this.iv = iv;
    }
}
