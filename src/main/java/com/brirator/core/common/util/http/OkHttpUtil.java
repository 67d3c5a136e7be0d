/*
 * Posts JSON to a server with one shared OkHttpClient and turns the reply into a typed object for
 * an HttpCallback. A URL that does not parse fails at once; otherwise the request is sent
 * asynchronously, and a 2xx body is parsed with the shared Gson instance. A parsed SignedEntity is
 * then given a hash built from its timestamp and the configured sign key, and parse or hash errors
 * are logged and end as onResponse(null).
 */
package com.brirator.core.common.util.http;

import com.brirator.core.common.entity.SignedEntity;
import com.brirator.core.common.util.ConfigReader;
import com.brirator.core.common.util.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpUtil instance = new OkHttpUtil();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for the whole process, so all calls share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtil getInstance() {
        return instance;
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as unsigned, and %032x puts back the leading
        // zeros, so a digest that starts with 0x00 still gives 32 characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Posts json asynchronously and parses the body into clazz. A SignedEntity is verified against
     * md5(timestamp + string resource sdk_sign_key) before onResponse. A url that does not parse
     * counts as a network failure.
     */
    public <T> void postJsonData(String url, String json, final HttpCallback<T> callback, final Class<T> clazz) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            Logger.e("bad url: " + url);
            callback.onFailure();
            return;
        }
        // RequestBody.create encodes the json text with the utf-8 charset named in the media type.
        Request request = new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("http failure " + call.request().url() + " " + e);
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger.e("http " + response.code() + " " + call.request().url());
                    // Closing releases the connection, because the body is never read on this
                    // path.
                    response.close();
                    callback.onFailure();
                    return;
                }
                // string() reads the whole body into memory and closes it.
                String body = response.body().string();
                T data = null;
                try {
                    data = GsonUtil.getInstance().fromJson(body, clazz);
                    if (data instanceof SignedEntity) {
                        SignedEntity entity = (SignedEntity) data;
                        // The hashed text is the timestamp followed directly by the key, so
                        // timestamp 42 and key ab give md5("42ab").
                        entity.verify(md5(entity.getTimestamp() + ConfigReader.findStringByName("sdk_sign_key")));
                    }
                } catch (Exception e) {
                    // A JSON syntax error leaves data null, so onResponse(null) follows, and Gson
                    // also gives null for an empty body.
                    Logger.e("http parse " + e);
                }
                callback.onResponse(data);
            }
        });
    }
}
