/*
 * Abstract Listener base holding one value, which is set once at construction.
 */
package spay.payment;

public abstract class ValueHolder implements Listener {
   public final Object value;

   public ValueHolder(Object value) {
      this.value = value;
   }
}
