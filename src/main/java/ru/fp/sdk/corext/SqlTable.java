/*
 * Manages one SQLite table of CachePolicy records. The column names and every SQL fragment are
 * rebuilt at runtime by decode from byte arrays and step lists, and the table name comes from
 * Labels.secondLabel. appendCreateTableSql writes the statement that lays out the seven columns
 * into a caller's builder. insertRecord stores one policy as a row, countRows reads one integer
 * from a query on the table, and deleteById runs a statement with a single bound id. Every method
 * shares the column constants set once in the static block, so rows written by insertRecord line
 * up with the columns named in the built SQL.
 */
package ru.fp.sdk.corext;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class SqlTable {
    /**
     * Holds the same value as Labels.secondLabel, but the methods below read Labels.secondLabel
     * directly and never use this constant.
     */
    public static final String tableName = Labels.secondLabel;

    /**
     * The column names are assigned once in the static block. The same constants key the
     * ContentValues in insertRecord and name the columns in the SQL built below, so renaming one
     * changes both.
     */
    public static final String columnA;

    public static final String columnB;

    public static final String columnC;

    public static final String columnD;

    public static final String columnE;

    public static final String columnF;

    public static final String columnG;

    static {
        // Each name is the UTF-8 text of the bytes decode keeps from its array, and the step list
        // decides which bytes are passed over, so an array and its steps must be edited together.
        columnA = new String(decode(new byte[]{97, -80, 45}, CollectionsKt.listOf(2)), Charsets.UTF_8);
        columnB = new String(decode(new byte[]{98, -126, 96, 56, -18}, CollectionsKt.listOf(4)), Charsets.UTF_8);
        columnC = new String(decode(new byte[]{99, 98, -22}, CollectionsKt.listOf(2)), Charsets.UTF_8);
        columnD = new String(decode(new byte[]{100, -35, -111, -21}, CollectionsKt.listOf(3)), Charsets.UTF_8);
        columnE = new String(decode(new byte[]{101, -88, 65}, CollectionsKt.listOf(2)), Charsets.UTF_8);
        columnF = new String(decode(new byte[]{102, 43, -72}, CollectionsKt.listOf(2)), Charsets.UTF_8);
        columnG = new String(decode(new byte[]{103, -57, 55, 11, 3}, CollectionsKt.listOf(4)), Charsets.UTF_8);
    }

    // Collects the bytes picked by appendAndAdvance, moving the index further by each step in turn.
    private static byte[] decode(byte[] data, List<?> steps) {
        ArrayList<Byte> bytes = new ArrayList<>();
        int index = 0;
        int step = 0;
        // The loop stops as soon as index reaches or passes data.length, so a step that jumps
        // beyond the end ends decoding instead of reading out of bounds.
        while (index < data.length) {
            // The index appendAndAdvance returns becomes the new position. For columnA's three
            // bytes and steps [2], the first pass reads data[0] and then adds 2 to that returned
            // index, and any later pass adds no step.
            index = ByteListUtils.appendAndAdvance(data[index], bytes, index, 1);
            // Once the step list runs out, only appendAndAdvance moves the index. Steps left over
            // when the loop ends are never used.
            if (step < steps.size()) {
                index += ((Number) steps.get(step)).intValue();
                step++;
            }
        }
        // The caller turns the returned array into text with UTF-8.
        return CollectionsKt.toByteArray(bytes);
    }

    public static void appendCreateTableSql(StringBuilder builder) {
        // The statement is assembled in a fixed order: the head, the table name and the opening
        // text, then each column constant followed directly by its own definition fragment, then
        // the closing text.
        String head = new String(decode(new byte[]{67, 41, 107, -109, 82, -9, 56, 80, 69, -116, 86, 65, 32, -110, 44, 84, 4, -98, 18, 69, -84, -21, -99, 32, 117, -38, 84, -81, 7, 57, 103, 65, -19, 89, -97, 15, 66, -3, -33, 49, 76, 124, -47, 33, -68, 69, 33, -58, -76, 32, 50, 99}, CollectionsKt.listOf(new Integer[]{3, 3, 2, 3, 3, 3, 2, 4, 4, 3, 4, 3, 2})), Charsets.UTF_8);
        String open = new String(decode(new byte[]{32, -103, -68, 40, -25, 80, -114}, CollectionsKt.listOf(new Integer[]{2, 3})), Charsets.UTF_8);
        // StringsKt.append adds each string of the array to the builder in array order.
        StringsKt.append(builder, new String[]{head, Labels.secondLabel, open});
        String definitionA = new String(decode(new byte[]{32, -31, -66, 84, 95, 117, 118, 69, -106, 50, -78, -122, 88, -47, 51, -26, 84, 125, -13, -56, -109, 32, -80, 94, 80, -111, 102, 36, -12, 82, -3, -72, 18, 73, 58, -80, 9, 77, -93, -7, -86, 65, -116, 75, -109, 82, -2, 43, 89, 52, 114, 32, -47, -24, 75, 65, 30, 69, 48, -85, -39, 89, 46, 63, -51, 32, 44, -124, -98}, CollectionsKt.listOf(new Integer[]{2, 3, 4, 3, 4, 2, 4, 3, 3, 3, 3, 2, 2, 2, 2, 3, 4, 2})), Charsets.UTF_8);
        // Columns go in from A through G. Each definition fragment must stay right after its
        // column name, because the fragment supplies the text that follows that name.
        StringsKt.append(builder, new String[]{columnA, definitionA});
        String definitionB = new String(decode(new byte[]{32, -117, 30, 66, -64, -84, -8, -77, 76, 58, -46, 19, 79, 71, -85, -25, 88, 66, -13, -57, 44, -103, -78, -57, -11}, CollectionsKt.listOf(new Integer[]{2, 4, 3, 4, 2, 4})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnB, definitionB});
        String definitionC = new String(decode(new byte[]{32, 39, 17, -38, -82, 66, -43, 80, 76, -28, -45, -21, 79, 71, 102, -82, 66, -28, 39, -42, -111, 44, 10, -123, -20}, CollectionsKt.listOf(new Integer[]{4, 2, 3, 3, 4, 3})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnC, definitionC});
        String definitionD = new String(decode(new byte[]{32, 47, -58, 66, -109, 112, 76, -52, 52, 96, 79, -19, -110, 66, -70, -38, -82, 44, -10, 86, 43, -20}, CollectionsKt.listOf(new Integer[]{2, 2, 3, 2, 3, 4})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnD, definitionD});
        String definitionE = new String(decode(new byte[]{32, 9, -50, -61, 86, 66, -68, -119, 76, -61, 11, 79, 55, -60, -100, 66, 120, -49, 44, -124, -83, 85}, CollectionsKt.listOf(new Integer[]{4, 2, 2, 3, 2, 3})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnE, definitionE});
        String definitionF = new String(decode(new byte[]{32, 61, 94, -102, 73, 14, 125, -76, 78, 21, 21, -6, -87, 84, 124, -41, -9, 29, 69, -63, -82, 85, 118, 71, 110, -53, 66, 69, 115, -64, -86, -46, 82, -83, 29, -104, 44, -109, -17, 12, -103}, CollectionsKt.listOf(new Integer[]{3, 3, 4, 4, 4, 3, 4, 3, 4})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnF, definitionF});
        String definitionG = new String(decode(new byte[]{32, -113, 47, 73, -69, 72, 78, 22, 81, -43, 84, 117, 84, 121, 69, -93, 78, 9, 71, 45, 94, -24, -126, 69, -40, -116, -101, 96, 82, 22, 38}, CollectionsKt.listOf(new Integer[]{2, 2, 3, 3, 3, 4, 4, 2})), Charsets.UTF_8);
        StringsKt.append(builder, new String[]{columnG, definitionG});
        // The closing fragment is appended last. Nothing is returned, and the whole statement is
        // left in the caller's builder.
        builder.append(new String(decode(new byte[]{41, -46, 59, 125, 104, 59, -44, 20, 93, 46}, CollectionsKt.listOf(new Integer[]{4, 4})), Charsets.UTF_8));
    }

    public static final void insertRecord(SQLiteDatabase db, CachePolicy policy) {
        ContentValues values = new ContentValues();
        // Each policy field goes under its column constant. valueF is boxed as an Integer and
        // valueG as a Long, so ContentValues keeps those numeric types.
        values.put(columnA, policy.valueA);
        values.put(columnB, policy.valueB);
        values.put(columnC, policy.valueC);
        values.put(columnD, policy.valueD);
        values.put(columnE, policy.valueE);
        values.put(columnF, Integer.valueOf(policy.valueF));
        values.put(columnG, Long.valueOf(policy.valueG));
        // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE: an existing row that clashes on
        // a uniqueness constraint is removed, and this row is written in its place. The returned
        // row id is discarded.
        db.insertWithOnConflict(Labels.secondLabel, null, values, 5);
    }

    public static final int countRows(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder();
        // The query text is this decoded fragment followed by the table name, run with no bind
        // arguments.
        String select = new String(decode(new byte[]{83, -29, 33, 69, -6, -119, -73, 11, 76, 30, 65, -13, -46, 69, -18, 17, 117, 67, -115, -111, 95, -45, 84, -71, -79, 9, -92, 32, -57, 3, 67, 76, 121, 74, 38, 79, -58, 107, -99, 97, 85, 94, 117, 78, 18, 44, 20, -37, 84, -3, 5, -89, 40, -118, -61, 49, 80, 62, -33, 81, 41, -114, -125, 126, -82, 32, 20, -1, 70, 37, 74, 3, -89, 82, 99, -4, -49, -43, 79, -13, -9, 3, -57, 77, -33, -114, 32, -28, -81, 31, 82}, CollectionsKt.listOf(new Integer[]{2, 4, 4, 3, 4, 4, 2, 4, 4, 2, 4, 3, 2, 4, 4, 2, 4, 4, 4, 2, 4})), Charsets.UTF_8);
        Cursor cursor = db.rawQuery(query.append(select).append(Labels.secondLabel).toString(), null);
        int count = 0;
        if (cursor != null) {
            int result;
            try {
                // Only the first column of the first row is read. An empty result falls back to
                // count, which is 0.
                result = cursor.moveToFirst() ? cursor.getInt(0) : count;
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // closeFinally closes the cursor. If closing also fails, that failure is
                    // attached to e as suppressed, so the original error is the one rethrown.
                    kotlin.io.CloseableKt.closeFinally(cursor, e);
                }
            }
            // On success the cursor is closed with no cause, so a failure while closing propagates
            // to the caller.
            kotlin.io.CloseableKt.closeFinally(cursor, null);
            return result;
        }
        // Read, then close the cursor; failures while closing are ignored.
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            try {
                cursor.close();
            } catch (CancellationException closeError) {
                throw closeError;
            } catch (Throwable ignored) {
            }
            throw e;
        }
        try {
            cursor.close();
        } catch (CancellationException closeError) {
            throw closeError;
        } catch (Throwable ignored) {
        }
        return count;
    }

    public static final void deleteById(SQLiteDatabase db, int id) {
        // innerQuery is built first because it is nested inside the outer statement. Its pieces
        // alternate in the order fragment, columnG, fragment, table name, fragment, columnG,
        // fragment.
        StringBuilder innerBuilder = new StringBuilder();
        String part = new String(decode(new byte[]{83, -32, -53, 69, 109, -15, 72, 75, 76, 52, 25, 69, -26, -111, -48, 119, 67, -67, -2, -6, 84, -79, 24, -21, 32, 119, 73, -108}, CollectionsKt.listOf(new Integer[]{2, 4, 2, 4, 3, 3, 3})), Charsets.UTF_8);
        innerBuilder.append(part).append(columnG);
        part = new String(decode(new byte[]{32, -44, 88, -67, 125, 70, -16, 71, 102, 82, -9, -82, -5, 79, 40, 40, -17, 77, -27, -85, -15, -66, 32, 34, -94, 63, -64}, CollectionsKt.listOf(new Integer[]{4, 3, 3, 3, 4, 4})), Charsets.UTF_8);
        innerBuilder.append(part).append(Labels.secondLabel);
        part = new String(decode(new byte[]{32, 21, 78, -9, -114, 79, 10, -42, 0, -92, 82, 99, 124, -96, 68, -52, 118, -87, 3, 69, -100, -84, 49, -74, 82, -28, -5, 32, -70, -26, 108, 89, 66, -72, 85, 89, -92, 69, 32, 14, -47, 1, -89}, CollectionsKt.listOf(new Integer[]{4, 4, 3, 4, 4, 2, 4, 2, 2, 4})), Charsets.UTF_8);
        innerBuilder.append(part).append(columnG);
        part = new String(decode(new byte[]{32, 121, 85, 7, 65, -49, 57, 83, -97, -76, 63, 67, -68, 60, -42, 32, 51, 81, 74, 89, 76, 90, 59, 73, 71, 97, -51, 77, -116, 58, 94, 73, -104, -54, -125, -45, 84, 0, 4, 32, 10, 96, 106, -12, 63, 91, 43}, CollectionsKt.listOf(new Integer[]{3, 2, 3, 3, 4, 2, 3, 3, 4, 2, 4, 2})), Charsets.UTF_8);
        String innerQuery = innerBuilder.append(part).toString();
        StringBuilder statement = new StringBuilder();
        // The outer statement is a fragment, the table name, a fragment, columnG and a fragment,
        // then innerQuery, then a short closing fragment. The inner text sits between the last two
        // fragments.
        part = new String(decode(new byte[]{68, 54, -31, -59, 69, -115, -122, 116, -108, 76, 107, -44, 42, -18, 69, -62, -108, 84, -45, -45, 69, 74, 29, 32, -16, -97, 70, -70, -107, 89, -84, 82, 68, 25, -72, 79, -98, 82, 80, 32, 77, 28, 92, 97, -94, 32, 26, -20, 74}, CollectionsKt.listOf(new Integer[]{3, 4, 4, 2, 2, 2, 2, 4, 3, 4, 4, 3})), Charsets.UTF_8);
        statement.append(part).append(Labels.secondLabel);
        part = new String(decode(new byte[]{32, 36, -56, 38, 87, 74, 18, -14, 72, 51, -24, -67, 69, -64, 34, 127, 82, 110, 11, -68, 69, -62, -30, -12, 32, 120, -123, 105, 78}, CollectionsKt.listOf(new Integer[]{3, 3, 3, 3, 3, 3, 4})), Charsets.UTF_8);
        statement.append(part).append(columnG);
        part = new String(decode(new byte[]{32, -71, -111, 66, 73, -13, 13, 34, 78, -44, 17, -23, 24, 32, 50, 44, 90, 29, 40, -102, -120, -18}, CollectionsKt.listOf(new Integer[]{3, 3, 4, 4, 3})), Charsets.UTF_8);
        statement.append(part).append(innerQuery);
        part = new String(decode(new byte[]{41, 19, -97}, CollectionsKt.listOf(2)), Charsets.UTF_8);
        statement.append(part);
        // The id is the only bind argument and is passed as its decimal text, so 42 is bound as
        // "42". execSQL returns nothing, so the number of deleted rows is not known here.
        db.execSQL(statement.toString(), new String[]{String.valueOf(id)});
    }
}
