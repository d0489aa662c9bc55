package com.fentezo.uilibs.image;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that wraps each response body in a ProgressResponseBody, so the listener
 * registered in listenerMap under the request URL is told the download percentage.
 */
public class ProgressInterceptor implements Interceptor {
    static final Map<String, ProgressResponseBody.ProgressListener> listenerMap = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.body() == null) {
            return response;
        }
        String url = request.url().toString();
        return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
    }
}
