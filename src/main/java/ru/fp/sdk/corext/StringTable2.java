/*
 * Maps each SimState to a text built from an embedded byte table. lookup picks the table and a
 * list of skip distances by the state's ordinal. decode walks the table, picking bytes and jumping
 * ahead by those distances, then reads the picked bytes as UTF-8. The class holds no state, and
 * both methods are static.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

public abstract class StringTable2 {
   public static String lookup(SimState simState) {
      // Ordinals 0 to 11 each have their own table and step list. Adding or reordering SimState
      // constants changes which table a state gets, and an ordinal above 11 throws
      // NoWhenBranchMatchedException.
      switch (simState.ordinal()) {
         case 0:
            // Changing a single byte or step here changes the decoded text, because the steps
            // decide which positions of the table are read.
            return decode(new byte[]{85, -100, -25, 26, 110, -76, 22, -58, 107, 85, 69, 110, 2, -9, 111, 60, 120, -97, 119, 3, -66, -78, -128, 110, 106, 80, -105, 24}, CollectionsKt.listOf(new Integer[]{3, 3, 2, 2, 3, 4, 4}));
         case 1:
            return decode(new byte[]{65, 100, 21, 98, -95, -106, -24, -5, 115, 115, 118, -6, 101, 44, 46, 6, 110, 35, 114, -128, 116, 117, 36}, CollectionsKt.listOf(new Integer[]{2, 4, 3, 3, 3, 2}));
         case 2:
            return decode(new byte[]{80, 27, -124, -108, 105, 25, 8, -126, 3, 110, 111, 107, 82, -120, 70, -37, 101, 52, -22, -8, 113, 0, 69, 58, 117, 13, 71, -99, 7, 105, -20, -79, 44, 55, 114, -64, -69, 101, -13, -82, -48, 48, 100, -57, -91, 42, 84}, CollectionsKt.listOf(new Integer[]{3, 4, 2, 3, 3, 3, 4, 4, 2, 4, 4}));
         case 3:
            return decode(new byte[]{80, 28, 22, 117, -21, 5, -96, 107, 17, 30, -55, -70, 82, -88, 82, 101, -52, -121, 113, -2, -13, 117, -30, -6, -55, 13, 105, -53, -42, 2, -103, 114, 6, -92, -67, 54, 101, 71, -111, 100, 47, 98, -112, 89}, CollectionsKt.listOf(new Integer[]{2, 3, 4, 2, 2, 2, 4, 4, 4, 2, 4}));
         case 4:
            return decode(new byte[]{78, 34, -13, -85, 101, 33, -101, 15, -81, 116, 109, -10, 83, 119, -52, -6, 111, 70, -30, 36, 100, 114, 6, 49, -82, 107, 81, -84, 76, -1, -115, 111, -74, 119, -68, 99, -54, 113, -105, 97, 107, -50, 62, 100, -29, 101, -62, -11, 95, 37, 100, -110, -78, -51, -50}, CollectionsKt.listOf(new Integer[]{3, 4, 3, 2, 4, 3, 2, 2, 3, 4, 4, 4, 4}));
         case 5:
            return decode(new byte[]{82, 46, 97, 55, 19, 101, -4, -17, 46, 97, -3, -78, -66, -107, 100, -123, 110, 121, -3, 127}, CollectionsKt.listOf(new Integer[]{4, 3, 4, 2, 2}));
         case 6:
            return decode(new byte[]{78, -100, 110, -55, 37, 111, -36, -103, -68, -126, 116, -107, 64, 82, 118, 116, -119, 46, 101, 82, 1, 97, 15, -120, 61, 100, -102, 61, -73, 121, -120, 53, -50}, CollectionsKt.listOf(new Integer[]{4, 4, 2, 4, 2, 3, 3, 3}));
         case 7:
            return decode(new byte[]{80, -37, -32, 101, 33, -101, -42, -18, 114, 106, -119, 109, 13, 90, -122, 68, -67, -109, -18, 105, -49, 47, 1, 115, 115, 49, 43, -124, 14, 97, 13, -88, 98, -80, 31, 98, -68, 108, 91, 25, 101, 14, 3, 87, 68, 100, 69, 53}, CollectionsKt.listOf(new Integer[]{2, 4, 2, 3, 3, 4, 4, 2, 4, 2, 4, 2}));
         case 8:
            return decode(new byte[]{67, 115, 16, 32, 52, 97, 96, 96, 114, 108, 47, 19, 100, 77, -80, 73, -6, -18, -82, 100, -17, -53, 117, 126, 69, 30, -23, 122, 66, 114, -125, 4, -116, 114, 127, 115, -33, 111, 82, -81, 114, 44, 100}, CollectionsKt.listOf(new Integer[]{4, 2, 3, 2, 3, 4, 4, 3, 3, 2, 2}));
         case 9:
            return decode(new byte[]{67, 81, -115, 52, 97, -90, 91, -88, 114, -104, 98, -87, -70, 100, -69, -41, 85, 82, -84, -2, 101, 2, 84, 66, 41, 115, -23, 9, 100, 116, 3, -74, -84, 114, -18, -27, -77, 42, 105, 53, 120, -17, 99, -21, 61, -52, 116, -77, -66, 101, 110, -116, 100, 29, -65}, CollectionsKt.listOf(new Integer[]{3, 3, 4, 3, 2, 4, 3, 3, 4, 3, 3, 2, 2, 2}));
         case 10:
            return decode(new byte[]{83, 97, -39, 105, -7, -56, 63, 109, 37, 84, 76, 77, -48, 111, 69, 74, 97, 87, 113, 100, 124, 39, 31, -88, 101, -15, 49, -38, -78, 100, -122, 117, -82, 27}, CollectionsKt.listOf(new Integer[]{2, 3, 2, 2, 2, 2, 4, 4, 4}));
         case 11:
            return decode(new byte[]{83, 126, 89, -50, 21, 105, -42, -83, -84, -39, 109, -95, 16, 116, 83, -14, 115, -47, 116, -35, 82, 96, 97, -101, -75, 109, 74, 116, 33, 116, -12, 116, 101, 62, 88, -126, 80, 20, 90, -37, 114, 94, -17, 105, -15, 101, -113, -74, 8, 99, 115, 93, 77, 56, -66, 101, 43, -102, 58, -10, 110, 97, 64, 116, 62, -16}, CollectionsKt.listOf(new Integer[]{4, 4, 3, 3, 3, 4, 4, 3, 3, 4, 4, 4, 4, 2, 2}));
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   // Collects bytes from the table, skipping ahead by the given steps after each one.
   private static String decode(byte[] bytes, List steps) {
      // Bytes are gathered as boxed values in an untyped list and later turned into a primitive
      // array by CollectionsKt.toByteArray.
      ArrayList collected = new ArrayList<>();
      int index = 0;
      int stepIndex = 0;
      // The walk ends as soon as the position reaches or passes the table end, so a final step may
      // jump beyond the length without an error.
      while (index < bytes.length) {
         // ByteAppender.append receives the current byte, the list, the index and 1, and its
         // return becomes the new index; the step for this pick is then added on top. For
         // instance, if append returns 1 for index 0 and the first step is 3, the next byte read
         // is bytes[4].
         index = ByteAppender.append(bytes[index], collected, index, 1);
         // Once every step is used, no extra skip is added, and the position moves only by what
         // append returns.
         if (stepIndex < steps.size()) {
            index += ((Number) steps.get(stepIndex)).intValue();
            stepIndex++;
         }
      }
      // The String constructor decodes the bytes as UTF-8 and replaces malformed sequences with
      // the replacement character instead of throwing.
      return new String(CollectionsKt.toByteArray(collected), Charsets.UTF_8);
   }
}
