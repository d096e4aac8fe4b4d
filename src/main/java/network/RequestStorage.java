package network;

import android.util.Log;

import games.my.mrgs.internal.api.ApiUtils;
import games.my.mrgs.internal.api.Request2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import utils.FileEncoder;

/**
 * Keeps the persistent requests that are still to be sent in a file (a JSON array in ApiUtils'
 * request format), so they survive a restart.
 */
public final class RequestStorage {
    static final String FILE_NAME = "sendRequests.json";

    private String path() {
        return FileEncoder.getBaseDir() + FILE_NAME;
    }

    public List<Request2> loadAll() {
        List<Request2> result = new ArrayList<>();
        byte[] data = FileEncoder.readFile(path());
        if (data == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(new String(data, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                result.add(ApiUtils.requestFromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e("MRGService", "RequestStorage couldn't load requests", e);
        }
        return result;
    }

    /**
     * Replaces the stored requests with the persistent ones of {@code requests}.
     */
    public void saveAll(List<Request2> requests) throws Exception {
        JSONArray array = new JSONArray();
        for (Request2 request : requests) {
            if (request != null && request.isPersistent()) {
                JSONObject json = ApiUtils.toJson(request);
                array.put(json);
            }
        }
        FileEncoder.writeFile(array.toString().getBytes(StandardCharsets.UTF_8), path());
    }
}
