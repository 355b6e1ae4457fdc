package com.peldevo.supplier.api;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

/**
 * Hands each response, its request url and its body as text to intercept(response, url, body).
 * The text is read from a copy of the buffered body, so the body itself stays unread for Gson.
 * A response without a body is returned untouched.
 */
public abstract class ResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }
        BufferedSource source = responseBody.source();
        // Buffers the whole body; at end of stream request returns false rather than throwing.
        source.request(Long.MAX_VALUE);
        // Reads from a copy so the body's own buffer stays unread for the converter downstream.
        Buffer buffer = source.getBuffer().clone();
        // OkHttp's transparent gzip removes this header after decompressing, so only bodies still
        // compressed are unzipped here.
        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            try (GzipSource gzipSource = new GzipSource(buffer)) {
                buffer = new Buffer();
                buffer.writeAll(gzipSource);
            }
        }
        // UTF-8 is used when the content type is missing or names no charset.
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // The subclass picks the response to return; passing the given one back keeps its body
        // readable.
        return intercept(response, request.url().toString(), buffer.readString(charset));
    }

    public abstract Response intercept(Response response, String url, String body) throws IOException;
}
