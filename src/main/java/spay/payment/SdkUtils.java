/*
 * Stateless singleton with no declared members besides its static INSTANCE.
 */
package spay.payment;

public final class SdkUtils {
    public static final SdkUtils INSTANCE = new SdkUtils();
}
