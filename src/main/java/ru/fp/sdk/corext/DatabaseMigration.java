/*
 * Applies a schema upgrade to an SQLite database. Only the step from version 1 to 2 does anything:
 * it runs two SQL statements in turn. Each statement is built by decoding a byte table into a
 * UTF-8 prefix and appending a fixed suffix from SqlParts. Any other pair of versions returns
 * without touching the database.
 */
package ru.fp.sdk.corext;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class DatabaseMigration {
    public static void migrate(SQLiteDatabase database, int oldVersion, int newVersion) {
        // j is the read index for the second table; it starts at zero and is used only inside the
        // version check.
        int j = 0;
        if (newVersion == 2 && oldVersion == 1) {
            StringBuilder builder = new StringBuilder();
            byte[] firstBytes = {68, 71, -45, -1, 82, 32, -79, 79, 0, -24, 120, -111, 80, 102, 57, 32, -113, 58, 53,
                    -116, 84, -46, 69, 65, -120, -17, -128, 88, 66, -15, -20, -25, 76, -90, 11, 37, 98, 69, 48, 119, 116,
                    32, 32, 112, 0, 73, 107, 97, 70, -86, 106, -8, 27, 32, 29, 57, 69, 59, 127, -108, 88, 115, 127, 73,
                    -74, -14, -25, 83, 94, -56, -43, -47, 84, -66, 118, -22, -26, 83, -27, 18, 71, -5, 32, -3, -42, -61,
                    -56};
            List firstSteps = CollectionsKt.listOf(new Integer[]{3, 2, 4, 2, 4, 2, 4, 3, 4, 3, 3, 2, 4, 2, 3, 2,
                    3, 4, 4, 4, 4});
            ArrayList firstDecoded = new ArrayList<>();
            int i = 0;
            int firstStep = 0;
            // Each pass hands the byte at i to ByteAppender.appendByte, which returns the next
            // index. While steps remain in firstSteps, the next one is added on top. The loop ends
            // once i reaches the 87-byte table length.
            while (i < 87) {
                i = ByteAppender.appendByte(firstBytes[i], firstDecoded, i, 1);
                if (firstStep < firstSteps.size()) {
                    i += ((Number) firstSteps.get(firstStep)).intValue();
                    firstStep++;
                }
            }
            // Statements run in order; if execSQL throws here, the exception propagates and the
            // second statement is never executed.
            database.execSQL(builder.append(new String(CollectionsKt.toByteArray(firstDecoded), Charsets.UTF_8))
                    .append(SqlParts.FIRST_SUFFIX).toString());
            StringBuilder builder1 = new StringBuilder();
            byte[] secondBytes = {68, -110, -44, -109, 82, -111, -102, 79, -2, -29, -42, -79, 80, -62, 21, -13, 23, 32,
                    35, -90, 84, 84, -50, 7, 51, 65, 64, -40, 92, -127, 66, -2, 71, 18, 76, 38, 75, -51, 69, -101, -41,
                    32, 29, 67, 73, 39, -32, 109, 70, -76, 56, 15, 32, 93, -42, 69, 7, -16, -71, 25, 88, -11, 123, 107,
                    73, -67, -17, 50, 83, -28, -58, 124, 84, -85, 75, 24, 83, 96, 42, -96, 69, 32};
            List secondSteps = CollectionsKt.listOf(new Integer[]{3, 2, 4, 4, 3, 3, 4, 3, 3, 2, 2, 3, 3, 2, 4, 3,
                    3, 3, 3, 4});
            ArrayList secondDecoded = new ArrayList<>();
            int secondStep = 0;
            // Same index-and-step scan as above, over the 82-byte second table with its own step
            // list.
            while (j < 82) {
                j = ByteAppender.appendByte(secondBytes[j], secondDecoded, j, 1);
                if (secondStep < secondSteps.size()) {
                    j += ((Number) secondSteps.get(secondStep)).intValue();
                    secondStep++;
                }
            }
            database.execSQL(builder1.append(new String(CollectionsKt.toByteArray(secondDecoded), Charsets.UTF_8))
                    .append(SqlParts.SECOND_SUFFIX).toString());
        }
    }
}
