/*
 * Returns (value + offset) * multiplier, because Integer.hashCode returns the int itself; e.g. 3,
 * 1, 31 gives 124.
 */
package spay.payment;

public abstract class HashCombiner {
   public static int addHashCode(int value, int offset, int multiplier) {
      return (Integer.hashCode(value) + offset) * multiplier;
   }
}
