/*
 * Another stateless UiState singleton, reached through its static INSTANCE field.
 */
package spay.payment;

public final class DefaultSdkListener implements UiState {
    public static final DefaultSdkListener INSTANCE = new DefaultSdkListener();
}
