/*
 * Retrofit asks get about each service method; only a LiveData return type is claimed, and its
 * type argument is what the converter parses the body into. Each adapted call becomes its own
 * LiveData, which starts at most one request.
 */
package com.peldevo.supplier.utils;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return LiveData&lt;X&gt;: the call starts once, when the LiveData first gets
 * an active observer, and posts the parsed body, or null when the call fails.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try its other factories for this return type.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<LoginResult> this is LoginResult; a bare LiveData return type is not a
        // ParameterizedType and cannot pass this cast.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public LiveData<Object> adapt(final Call<Object> call) {
                return new LiveData<Object>() {
                    private final AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        // compareAndSet runs the request only once, even when observers leave and
                        // come back; later activations just see the value already posted.
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // An HTTP error status gives a null body, so observers see
                                    // null for error statuses and network failures alike.
                                    postValue(response.body());
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    // postValue delivers on the main thread, whichever thread runs
                                    // the callback.
                                    postValue(null);
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
