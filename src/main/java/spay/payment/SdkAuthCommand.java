/*
 * Interface that extends SdkCommand and adds no methods of its own.
 */
package spay.payment;

public interface SdkAuthCommand extends SdkCommand {
}
