/*
 * Coroutine exception handler that turns each uncaught error into one SdkLogger message at ERROR
 * level, built from the error's string form.
 */
package spay.payment;

import java.util.LinkedHashSet;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Logs errors thrown inside the encrypted data store scope.
 */
public final class BindingErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    /**
     * Pass CoroutineExceptionHandler.Key, the key under which coroutines look this handler up in
     * their context.
     */
    public BindingErrorHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable error) {
        LinkedHashSet linkedHashSet = SdkLogger.INSTANCE.getSinks();
        SdkLogger.INSTANCE.d("Catch error inside encryptedDataStoreScope " + error, null, LogLevel.ERROR);
    }
}
