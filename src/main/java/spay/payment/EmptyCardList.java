/*
 * Stateless SdkAuthCommand; callers share the single INSTANCE object.
 */
package spay.payment;

public final class EmptyCardList implements SdkAuthCommand {

    public static final EmptyCardList INSTANCE = new EmptyCardList();

    public EmptyCardList() {
    }

}
