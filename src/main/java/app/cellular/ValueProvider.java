/*
 * Single-method contract whose get returns an untyped Object value.
 */
package app.cellular;

public interface ValueProvider
{
    Object get();
}
