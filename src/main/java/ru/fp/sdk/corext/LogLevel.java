/*
 * Verbosity threshold for log output, where each constant decides whether a message with a given
 * numeric level passes.
 */
package ru.fp.sdk.corext;

import kotlin.NoWhenBranchMatchedException;

public enum LogLevel {
   NO,
   ERROR,
   WARN,
   INFO,
   VERBOSE,
   VERBOSE_ERROR;

   public final boolean isEnabled(int level) {
      boolean errorLevel;
      if (level == 1) {
         errorLevel = true;
      } else {
         errorLevel = false;
      }

      boolean warnLevel;
      if (level == 2) {
         warnLevel = true;
      } else {
         warnLevel = false;
      }

      boolean infoLevel;
      if (level == 3) {
         infoLevel = true;
      } else {
         infoLevel = false;
      }

      // Thresholds grow with the ordinal: NO admits nothing, ERROR admits level 1, WARN levels 1
      // and 2, INFO levels 1 to 3, and both VERBOSE constants admit any int. For example,
      // WARN.isEnabled(3) reaches case 2 with both flags false and returns false.
      switch (this.ordinal()) {
         case 0:
            return false;
         case 1:
            return errorLevel;
         case 2:
            if (!errorLevel && !warnLevel) {
               return false;
            }

            return true;
         case 3:
            if (!errorLevel && !warnLevel && !infoLevel) {
               return false;
            }

            return true;
         case 4:
            return true;
         case 5:
            return true;
         default:
            // This is unreachable with six constants and only guards ordinals past 5.
            throw new NoWhenBranchMatchedException();
      }
   }
}
