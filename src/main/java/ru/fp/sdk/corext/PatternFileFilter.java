package ru.fp.sdk.corext;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

/**
 * Accepts a file only when its whole name matches a regular expression rebuilt on each call. A
 * null file is rejected.
 */
public final class PatternFileFilter implements FileFilter {
   @Override
   public final boolean accept(File file) {
      int index = 0;
      if (file == null) {
         return false;
      }

      byte[] pattern = {99, -124, -92, 112, 64, 76, -39, 117, 75, 9, 25, 95, 91, -80, -83, 48, 84, 67, -118, -118, 45, -25, -29, 32, -40, 57, -49, 58, 93, 27, -67, -123};
      List mask = CollectionsKt.listOf(new Integer[]{2, 3, 4, 2, 4, 4, 2, 3});
      ArrayList decodedBytes = new ArrayList();
      int maskIndex = 0;
      // The bound 32 is the length of pattern.
      while (index < 32) {
         index = ByteListUtils.appendByte(pattern[index], decodedBytes, index, 1);
         if (maskIndex < mask.size()) {
            int length = ((Number) mask.get(maskIndex)).intValue();
            index += length;
            maskIndex++;
         }
      }
      String field = new String(CollectionsKt.toByteArray(decodedBytes), Charsets.UTF_8);


      String fileName = file.getName();

      // Pattern.matches requires the entire name to match, not just a part of it.
      boolean matches = Pattern.matches(field, fileName);

      return matches;
   }
}
