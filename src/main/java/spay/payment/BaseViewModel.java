package spay.payment;

/**
 * Declares nothing; it only groups view models under one type.
 */
abstract public class BaseViewModel {
}
