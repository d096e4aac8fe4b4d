/*
 * A string source whose get may throw any checked exception.
 */
package app.cellular;

public interface ThrowingStringSupplier {
    String get() throws Exception;
}
