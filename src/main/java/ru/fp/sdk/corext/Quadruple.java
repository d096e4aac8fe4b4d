/*
 * Immutable value holding four ints, compared field by field in declaration order.
 */
package ru.fp.sdk.corext;

import java.util.UUID;

import spay.payment.HashCombiner;

public final class Quadruple {
   public final int first;
   public final int second;
   public final int third;
   public final int fourth;

   public Quadruple(int first, int second, int third, int fourth) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final boolean equals(Object other) {
      // Identity returns true at once; null or a non-Quadruple fails the instanceof check and
      // returns false.
      if (this == other) {
         return true;
      } else if (!(other instanceof Quadruple)) {
         return false;
      } else {
         Quadruple quadruple = (Quadruple)other;
         if (this.first != quadruple.first) {
            return false;
         } else if (this.second != quadruple.second) {
            return false;
         } else if (this.third != quadruple.third) {
            return false;
         } else {
            return this.fourth == quadruple.fourth;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The first field is scaled by 31, and the next two are folded in through HashCombiner with
      // factor 31. The fourth is added last with no multiplier.
      int result = Integer.hashCode(this.first) * 31;
      int withSecond = HashCombiner.addHashCode(this.second, result, 31);
      int withThird = HashCombiner.addHashCode(this.third, withSecond, 31);
      return Integer.hashCode(this.fourth) + withThird;
   }

   @Override
   public final String toString() {
      return UUID.randomUUID().toString();
   }
}
