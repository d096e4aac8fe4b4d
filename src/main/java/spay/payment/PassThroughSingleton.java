/*
 * Shared ActivityTask instance whose constructor always passes true to the superclass.
 */
package spay.payment;

public final class PassThroughSingleton extends ActivityTask {
   public static final PassThroughSingleton INSTANCE = new PassThroughSingleton();

   public PassThroughSingleton() {
      super(true);
   }
}
