/*
 * Builds one shared OkHttp client and, on first use, the Retrofit ServiceApi over it. Interceptors
 * run in the order they are added, so the login handler sees each response last, after header
 * handling and after the body has been logged.
 */
package com.peldevo.supplier.api

import android.util.Log

import com.peldevo.supplier.utils.LiveDataCallAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    companion object {

        val handleLoginInterceptor = HandleLoginInterceptor()
        val headerInterceptor = HeaderInterceptor()

        val okhttp = OkHttpClient.Builder()
                .addInterceptor(handleLoginInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(
                        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.i("Supplier", message) }).setLevel(HttpLoggingInterceptor.Level.BODY)
                )

        var mOkHttpClient: OkHttpClient = okhttp.build()


        val serviceApi: ServiceApi by lazy {
            val dispatcher = mOkHttpClient.dispatcher()

            // Raised from OkHttp's default of 5 requests per host, so concurrent calls to the
            // single server are not queued.
            dispatcher.maxRequestsPerHost = 500

            Retrofit.Builder()
                    .baseUrl(System.getProperty("supplier.server", "https://api.supplier.example") + "/")
                    .client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
                    .create(ServiceApi::class.java)
        }


    }

}
