/*
 * Empty abstract base class; subclasses inherit no state or behaviour from it.
 */
package spay.payment;

abstract public class BaseRepository {
}
