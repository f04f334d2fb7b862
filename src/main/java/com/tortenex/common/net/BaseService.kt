/*
 * Holds the one OkHttp client and Retrofit instance that are shared for network calls. getInstance
 * lazily creates the single object using double-checked locking. The init block builds the client
 * first so that the Retrofit builder can wrap it. NetService reads mRetrofit to create its API
 * interface.
 */
package com.tortenex.common.net

import android.content.Context

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BaseService private constructor(context: Context) {
    var mHttpClient: OkHttpClient
    var mRetrofit: Retrofit

    companion object {
        @Volatile
        private var instance: BaseService? = null

        /**
         * Only the first caller's context is used; contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context): BaseService {
            if (instance == null) {
                synchronized(BaseService::class) {
                    // The second check stops two threads that both saw null from each building an
                    // instance.
                    if (instance == null) {
                        instance = BaseService(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Each read creates a new interceptor; BODY level logs full request and response bodies.
     */
    private val logInterceptor: Interceptor
        get() {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            return interceptor
        }

    init {
        // Connect, read and write timeouts are 20 seconds each, and responses are cached in the
        // "net" folder under the cache directory, up to 1024*1024*10 = 10,485,760 bytes.
        mHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .cache(Cache(File(context.cacheDir, "net"), 1024 * 1024 * 10L))
            .addInterceptor(logInterceptor)
            .build()
        // validateEagerly checks every interface method when create() runs, so a bad annotation
        // fails there rather than on first use.
        mRetrofit = Retrofit.Builder()
            .baseUrl(ServerAddress.url("https://api.example/api/", "/api/"))
            .client(mHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .validateEagerly(true)
            .build()
    }
}
