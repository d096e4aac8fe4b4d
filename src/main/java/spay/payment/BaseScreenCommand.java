/*
 * Empty abstract base shared by screen command singletons such as CardScreenCommand and
 * ResultScreenCommand.
 */
package spay.payment;

abstract public class BaseScreenCommand {
}
