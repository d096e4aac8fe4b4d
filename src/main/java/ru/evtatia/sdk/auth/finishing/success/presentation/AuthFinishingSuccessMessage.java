/*
 * A success state that also exposes a text string through getText.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation;

public interface AuthFinishingSuccessMessage extends AuthFinishingSuccessState {
    String getText();
}
