/*
 * Uploads the log file held by a sink and deletes it once the server confirms. sendLogFile encodes
 * the file and enqueues a LogRequest that carries the file name under SENDING_PARAMS/log_name.
 * onLogSent reads that name back from the request and asks the sink to delete the file. The sent
 * flag stops a second upload from being enqueued while one is outstanding.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.utils.MRGSJson;

import java.io.File;
import java.io.IOException;

import utils.FileEncoder;

public final class LogSender {

    public final LogSink sink;
    /**
     * Set after a successful enqueue and cleared only when the sink reports the file deleted, so a
     * failed deletion blocks further uploads.
     */
    public boolean sent = false;

    public LogSender(@Nullable LogSink sink) {
        this.sink = sink;
    }

    public void onLogSent(@NonNull String response, @NonNull MRGSMap request) {
        if (sink == null) {
            return;
        }

        final MRGSMap map = MRGSJson.mapWithString(response);
        // A response is ignored if it doesn't parse to a map or if its action isn't LogToServer.
        if (map != null && map.valueForKey("action") != null && "LogToServer".equals(map.valueForKey("action").toString())) {
            final Object path = request.getFromPath("SENDING_PARAMS", "log_name");
            if (path instanceof String) {
                if (sink.deleteLog(path.toString())) {
                    sent = false;
                }
            }
        }
    }

    public synchronized void sendLogFile() {
        if (sink != null && !sent) {
            final File file = sink.getLogFile();
            if (file == null) {
                return;
            }

            try {
                // An IOException from encoding leaves sent false, so the next call tries again.
                MRGSTransferManager.enqueueRequest(LogRequest.buildLogRequest(file.getName(), FileEncoder.encode(file)));
                sent = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class LogRequest extends RequestBuilder {

        public static MRGSMap buildLogRequest(@NonNull String name, @NonNull String data) {
            final RequestBuilder builder = new LogRequest();
            builder.postParams.put("log", data);
            builder.sendingParams.put("NOT_STORE", true);
            builder.sendingParams.put("log_name", name);
            return builder.build();
        }

        public LogRequest() {
            getParams.put("action", "LogToServer");
        }
    }
}
