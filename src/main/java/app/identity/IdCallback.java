package app.identity;

import android.os.Message;

/**
 * Reports the outcome of a ServiceRequest: a reply message or the exception that ended it.
 */
public interface IdCallback {

    void onSuccess(ServiceRequest request, Message message);

    void onError(ServiceRequest request, Exception e);

}
