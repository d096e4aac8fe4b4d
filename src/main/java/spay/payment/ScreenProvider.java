/*
 * Abstract source of ScreenState objects; each subclass decides how createState builds one.
 */
package spay.payment;

public abstract class ScreenProvider {
   public abstract ScreenState createState();
}
