/*
 * Adds the app's identification headers to every outgoing OkHttp request. For each call it reads
 * the stored token, supplierId and registrationId through SpUtils, copies the request with
 * newBuilder, appends the headers and passes the copy down the chain. Image uploads get the same
 * headers except Content-Type and User-info-id.
 */
package com.peldevo.supplier.api;

import com.peldevo.supplier.utils.AppContext;
import com.peldevo.supplier.utils.SpUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object obj = request.body();
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"),new Gson().toJson(obj));
        // The check is a plain substring test on the full URL, so any URL containing
        // "common/image/upload" anywhere takes the upload branch.
        String url = request.url().url().toString();
        // Preferences are read on every request, so a token or device id stored later is sent from
        // the next call on.
        String registrationId = SpUtils.getString(AppContext.getInstance(), "registrationId");
        // newBuilder copies the method, URL, body and existing headers, so only the headers added
        // below differ from the original request.
        Request.Builder requestBuilder = request.newBuilder();
        Request build;
        // Image uploads keep their own content type, so no JSON header is added
        if(url.indexOf("common/image/upload")>-1){
            build =  requestBuilder
                    //传递绑定服务器绑定的标识
                    .addHeader("app_token",SpUtils.getString(AppContext.getInstance(),"token"))
                    .addHeader("supplierId",SpUtils.getString(AppContext.getInstance(),"supplierId"))
                    .addHeader("version","1.1.0")
                    .addHeader("deviceId", registrationId).build();
        }else{
            Gson gson = new Gson();
            build =  requestBuilder
                    //传递绑定服务器绑定的标识
                    .addHeader("Content-Type","application/json;charset=UTF-8")
                    .addHeader("app_token",SpUtils.getString(AppContext.getInstance(),"token"))
                    .addHeader("supplierId",SpUtils.getString(AppContext.getInstance(),"supplierId"))
                    .addHeader("version","1.1.0")
                    .addHeader("User-info-id","-1")
                    .addHeader("deviceId", registrationId)
                    .build();
        }
        return chain.proceed(build);
    }
    private static String bodyToString(final RequestBody request){
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if(copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
