/*
 * Frees what it holds when release is called.
 */
package app.cellular;

public interface Releasable {
    void release();
}
