/*
 * Loading this class runs its static initializer, which makes one StringDecoder.decode call.
 */
package app.cellular;

public final class ConstantsInit {
    static {
        StringDecoder.decode(new byte[]{});
    }
}
