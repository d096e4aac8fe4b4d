package c4;

import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.internal.statistics.events.Event;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Map;

import app.util.Threads;
import network.HttpClient;

/**
 * Sends one GDPR statistics event (agreement opened or accepted) to the MRGS backend: the event's
 * get params go into the query of the service's API URL, its post params into a form body and its
 * header params into headers. The callback learns whether the server took it.
 */
public final class EventSender {
    private static final String TAG = "MRGSGDPR.EventManager";

    private final HttpClient client = new HttpClient.Builder().build();

    public void send(@NonNull final Event event, @NonNull final Consumer<Boolean> callback) {
        Threads.executeInBackground(() -> {
            boolean sent = false;
            try {
                InternalMrgService service = (InternalMrgService) MRGService.getInstance();
                String url = service.getStorage().getApiBaseUrl() + "?" + MRGS.formatForHTTP(event.getGetParams(), null);
                Request2.Builder builder = new Request2.Builder()
                        .url(url)
                        .post(Request2.RequestBody2.create(MediaType.APPLICATION_FORM,
                                MRGS.formatForHTTP(event.getPostParams(), null)));
                for (Map.Entry<?, ?> header : event.getHeaderParams().entrySet()) {
                    builder.addHeader(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
                Response2 response = client.newCall(builder.build()).execute();
                sent = response.isSuccessful();
            } catch (Exception e) {
                Log.d(TAG, "Couldn't send event " + event.getAction() + ": " + e);
            }
            callback.accept(sent);
        });
    }
}
