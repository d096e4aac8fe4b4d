/*
 * Declares an empty interface that carries no methods or constants.
 */
package games.my.mrgs.internal;

public interface ServiceStub {
}
