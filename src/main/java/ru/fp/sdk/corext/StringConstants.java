/*
 * Provides one string constant, decoded once during class initialization from a byte table and a
 * list of skip steps.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class StringConstants {
    public static final String STRING_VALUE;

    static {
        byte[] bytes = {51, 25, 9, 27, 116, 46, 7, -17, 69, -57, 48, -76, 65, 46, 24, -74, 56, 1, 84};
        List steps = CollectionsKt.listOf(new Integer[]{4, 4, 2, 2, 2});
        ArrayList decoded = new ArrayList<>();
        int i = 0;
        int step = 0;
        // Each pass hands the byte at i to appendByte and takes back the next index. The five
        // steps are added on the first five passes; after that the index moves only by appendByte
        // until it reaches 19.
        while (i < 19) {
            i = ByteAppender.appendByte(bytes[i], decoded, i, 1);
            if (step < steps.size()) {
                i += ((Number) steps.get(step)).intValue();
                step++;
            }
        }
        STRING_VALUE = new String(CollectionsKt.toByteArray(decoded), Charsets.UTF_8);
    }
}
