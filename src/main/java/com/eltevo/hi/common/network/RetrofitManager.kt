/*
 * Builds the shared Retrofit once, over an OkHttp client that stacks logging, header, signing and
 * response-check interceptors, and hands that same instance to every later caller.
 */
package com.eltevo.hi.common.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Set on the first getRetrofit call; the isInitialized check skips rebuilding afterwards.
     */
    private lateinit var retrofit: Retrofit

    /**
     * Retrofit requires the base URL to end in "/". The setting hi.base_url points the app at
     * another server.
     */
    private val baseUrl = System.getProperty("hi.base_url") ?: "https://api.sample.example/"

    fun getRetrofit(): Retrofit {
        if (!this::retrofit.isInitialized) {
            val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
            // Interceptors run in the order added, so the logger sees each request before the
            // headers and sign fields exist, and ResponseInterceptor, being last, sees the
            // response first on its way back. Only the connect timeout (30 s) is changed; reads
            // and writes keep OkHttp's defaults.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(SendMsgInterceptor())
                .addInterceptor(ResponseInterceptor())
                .build()
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()


        }
        return retrofit
    }
}
