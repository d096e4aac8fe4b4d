/*
 * Performs the two email requests over HTTP using a client that is built lazily. Each method turns
 * its arguments into a JSON body and posts it to a URL that ApiUrls builds from the current app
 * id. It then checks, in turn, the response status, that the body is not empty and that a
 * top-level "response" key exists, before handing that value to the callback. Any exception along
 * the way, including a missing app id or secret when the client is first built, is wrapped and
 * reported through onFailure, so neither method throws. The callback runs on the caller's thread
 * before the method returns.
 */
package games.my.mrgs.coppa.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.ApiUrls;
import games.my.mrgs.internal.api.HostSwapInterceptor;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;
import games.my.mrgs.internal.api.MediaType;
import network.HttpClient;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.auth.AuthCenterImpl;
import games.my.mrgs.internal.auth.AuthHeaderProvider;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.internal.functions.Provider;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CoppaApiImpl implements CoppaApi {

    private static final String J_RESPONSE = "response";

    private static final String PARAM_TOKEN = "token";

    private static final String PARAM_EMAIL = "email";

    private static final String PARAM_LANG = "lang";

    private final ApiUrls host;

    private final Provider<String> appIdProvider;

    private final Provider<String> appSecretProvider;

    /**
     * Built once, on first use, by getHttpClient; volatile so that the double-checked read sees a
     * fully published client.
     */
    private volatile HttpClient restClient;

    public CoppaApiImpl(@NonNull Provider<String> appIdProvider,
                        @NonNull Provider<String> appSecretProvider,
                        @NonNull ApiUrls host) {
        this.appIdProvider = appIdProvider;
        this.appSecretProvider = appSecretProvider;
        this.host = host;
    }

    @NonNull
    private HttpClient createHttpClient() throws IllegalArgumentException {
        String appId = appIdProvider.get();
        if (MRGSStringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null or empty");
        }
        String appSecret = appSecretProvider.get();
        if (MRGSStringUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("App secret cannot be null or empty");
        }
        AuthCenterImpl authCenter = new AuthCenterImpl(appId, appSecret, host);
        return new HttpClient.Builder()
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new HostSwapInterceptor())
                .addInterceptor(new AuthHeaderProvider(authCenter))
                .build();
    }

    @NonNull
    private HttpClient getHttpClient() throws IllegalArgumentException {
        // Double-checked locking: the unlocked read avoids synchronising on every call, and the
        // second read inside the lock stops two threads from both building a client. If
        // createHttpClient throws, the field stays null and the next request tries again.
        HttpClient client = restClient;
        if (client == null) {
            synchronized (this) {
                client = restClient;
                if (client == null) {
                    client = createHttpClient();
                    restClient = client;
                }
            }
        }
        return client;
    }

    @Override
    public void checkEmail(@NonNull List<String> tokens,
                           @NonNull Callback<JSONArray> completion) {
        try {
            JSONObject jParams = new JSONObject();
            JSONArray jTokens = new JSONArray();
            // Each token becomes one array element, so ["a","b"] produces the body
            // {"token":["a","b"]}; an empty list still sends an empty array.
            for (String token: tokens) {
                jTokens.put(token);
            }
            jParams.putOpt(PARAM_TOKEN, jTokens);
            HttpClient restClient = getHttpClient();
            Response2 response = restClient
                    .newCall(new Request2.Builder()
                            .url(host.getEmailCheckUrl(appIdProvider.get()))
                            .post(Request2.RequestBody2.create(
                                    MediaType.APPLICATION_JSON,
                                    jParams.toString()
                            ))
                            .build()
                    )
                    .execute();
            // An unsuccessful status is turned into an exception, so the single catch below
            // reports it like any other failure.
            if (!response.isSuccessful()) {
                int code = response.getCode();
                String message = response.getMessage();
                throw new IllegalArgumentException("Http request failed, code: " + code + " message: " + message);
            }
            String stringBody = response.getBody();
            if (MRGSStringUtils.isEmpty(stringBody)) {
                throw new IllegalArgumentException("Http body is empty");
            }
            JSONObject jResponse = new JSONObject(stringBody);
            // has() is also true for a key holding JSON null; getJSONArray then throws, and the
            // failure path is taken as well.
            if (!jResponse.has(J_RESPONSE)) {
                throw new IllegalArgumentException("Response is null");
            }
            JSONArray jArray = jResponse.getJSONArray(J_RESPONSE);
            completion.onSuccess(jArray);
        } catch (Throwable error) {
            // Every Throwable is reported here, including one thrown by onSuccess itself, with its
            // message carried over into a plain Exception.
            completion.onFailure(new Exception(error.getMessage(), error));
        }
    }

    @Override
    public void createEmail(@NonNull String email,
                            @NonNull String lang,
                            @NonNull Callback<JSONObject> completion) {
        try {
            JSONObject jParams = new JSONObject();
            // The body is {"email": email, "lang": lang}. The remaining steps mirror checkEmail,
            // except that the response value must be a JSON object.
            jParams.put(PARAM_EMAIL, email);
            jParams.put(PARAM_LANG, lang);
            HttpClient restClient = getHttpClient();
            Response2 response = restClient
                    .newCall(new Request2.Builder()
                            .url(host.getEmailCreateUrl(appIdProvider.get()))
                            .post(Request2.RequestBody2.create(
                                    MediaType.APPLICATION_JSON,
                                    jParams.toString()
                            ))
                            .build())
                    .execute();
            if (!response.isSuccessful()) {
                int code = response.getCode();
                String message = response.getMessage();
                throw new IllegalArgumentException("Http request failed, code: " + code + " message: " + message);
            }
            String stringBody = response.getBody();
            if (MRGSStringUtils.isEmpty(stringBody)) {
                throw new IllegalArgumentException("Http body is empty");
            }
            JSONObject jResponse = new JSONObject(stringBody);
            if (!jResponse.has(J_RESPONSE)) {
                throw new IllegalArgumentException("Response is null");
            }
            // Throws if the value is an array or any other non-object, and that is then reported
            // through onFailure.
            JSONObject jObj = jResponse.getJSONObject(J_RESPONSE);
            completion.onSuccess(jObj);
        } catch (Throwable error) {
            completion.onFailure(new Exception(error.getMessage(), error));
        }
    }

}
