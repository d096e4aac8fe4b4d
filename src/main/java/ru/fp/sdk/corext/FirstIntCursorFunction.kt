/*
 * Returns the first row's first column as an Int, or 0 when empty.
 */
package ru.fp.sdk.corext

import android.database.Cursor

internal object FirstIntCursorFunction : Function1<Cursor, Int> {

   override fun invoke(cursor: Cursor): Int {
      return if (cursor.moveToFirst()) cursor.getInt(0) else 0
   }
}
