package ru.fp.sdk.corext;

/**
 * Per-character shift entries that ResponseCodec.encodeJsonPayload applies within each UTF-8
 * length class, indexed modulo 26. The product's own tables are not part of the project; these
 * hold no shift, so the encoded text equals the JSON text.
 */
public final class CharShiftTables {
    public static final int[] ascii = new int[26];
    public static final int[] twoByte = new int[26];
    public static final int[] threeByte = new int[26];
    public static final int[] privateUse = new int[26];
    public static final int[] surrogate = new int[26];

    private CharShiftTables() {
    }
}
