/*
 * Stateless UiState singleton, reached through its static INSTANCE field.
 */
package spay.payment;

public final class DefaultSdkEvent implements UiState {
    public static final DefaultSdkEvent INSTANCE = new DefaultSdkEvent();
}
