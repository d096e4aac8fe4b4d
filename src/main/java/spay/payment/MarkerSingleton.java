/*
 * Exposes one shared MarkerSingleton instance implementing MarkerInterface, holding no data.
 */
package spay.payment;

public final class MarkerSingleton implements MarkerInterface {
    public static final MarkerSingleton INSTANCE = new MarkerSingleton();
}
