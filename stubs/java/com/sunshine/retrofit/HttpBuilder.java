/* Stand-in for the HTTP helper library's HttpBuilder (no registry serves it): a form-encoded
   POST through OkHttp, the reply parsed into BaseModel, callbacks on the main thread. */
package com.sunshine.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpBuilder {
    private static final String TAG = "HttpBuilder";
    private static volatile String sBaseUrl;
    private static OkHttpClient sClient;

    private final String mPath;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private Object mTag;
    private Success mSuccess;
    private Error mError;

    /** Sets the base URL every request path is appended to. Called once by the Application. */
    public static void init(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public HttpBuilder(String path) {
        mPath = path;
    }

    /** Adds a form field; a null value is sent as "". */
    public HttpBuilder params(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public HttpBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public HttpBuilder success(Success success) {
        mSuccess = success;
        return this;
    }

    public HttpBuilder error(Error error) {
        mError = error;
        return this;
    }

    /** Sends the request asynchronously; exactly one of the callbacks follows on the main thread. */
    public void post() {
        String base = sBaseUrl;
        if (base == null || base.isEmpty()) {
            deliverError("HttpBuilder.init(baseUrl) has not been called");
            return;
        }
        String url = join(base, mPath);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).tag(mTag).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliverError("Bad URL: " + url, e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "POST " + call.request().url() + " failed", e);
                deliverError(String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(String.valueOf(e.getMessage()), e);
                    return;
                } finally {
                    response.close();
                }
                if (code != 200) {
                    deliverError(code, response.message());
                    return;
                }
                final BaseModel model;
                try {
                    model = parse(body);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unparsable reply from " + call.request().url() + ": " + body, e);
                    deliverError("Unparsable reply", e);
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mSuccess != null) {
                            mSuccess.Success(model);
                        }
                    }
                });
            }
        });
    }

    /** Joins base and path with exactly one '/' between them. */
    private static String join(String base, String path) {
        String b = base;
        while (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return b + "/" + p;
    }

    /** Reads the {status, message, data} envelope; throws when the body is not a JSON object. */
    private static BaseModel parse(String body) {
        JsonElement root = new JsonParser().parse(body);
        if (!root.isJsonObject()) {
            throw new IllegalArgumentException("reply is not a JSON object");
        }
        JsonObject object = root.getAsJsonObject();
        BaseModel model = new BaseModel();
        model.status = parseStatus(object.get("status"));
        JsonElement message = object.get("message");
        if (message != null && !message.isJsonNull()) {
            model.message = message.isJsonPrimitive() ? message.getAsString() : message.toString();
        }
        JsonElement data = object.get("data");
        if (data != null && !data.isJsonNull()) {
            model.data = data.toString();
        }
        return model;
    }

    /** true, a non-zero number, "true" or a non-zero numeric string count as true. */
    private static boolean parseStatus(JsonElement status) {
        if (status == null || !status.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = status.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsDouble() != 0;
        }
        String text = primitive.getAsString().trim();
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void deliverError(final Object... values) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mError != null) {
                    mError.Error(values);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
