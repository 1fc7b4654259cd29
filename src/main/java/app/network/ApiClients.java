/*
 * Builds the app's HTTP setup once: a single OkHttpClient shared as call factory by five Retrofit
 * instances, each with its own base URL. getInstance is synchronized, so the constructor runs once
 * per process and later context arguments are ignored.
 */
package app.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.browser.AppPreferences;

public final class ApiClients {
    private static ApiClients instance;

    private ApiClients(Context context) {
        AppPreferences.getInstance(context);
        // Created with the library's default level, which logs nothing until a level is set.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Reads and connection attempts may each take up to 90 seconds before failing.
        okHttpClientBuilder.readTimeout(90L, timeUnit);
        okHttpClientBuilder.connectTimeout(90L, timeUnit);
        okHttpClientBuilder.addInterceptor(interceptor);
        OkHttpClient okHttpCallFactory = okHttpClientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit requires a base URL ending in '/'; otherwise baseUrl throws
        // IllegalArgumentException.
        retrofitBuilder.baseUrl("https://service-one.example/");
        // Unlike the other four, this builder adds no scalars converter.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.callFactory(okHttpCallFactory);
        retrofitBuilder.build();
        Retrofit.Builder retrofitBuilder2 = new Retrofit.Builder();
        retrofitBuilder2.baseUrl("https://feed-two.example/");
        // Converters are tried in the order added: the scalars converter takes String and
        // primitive bodies, and Gson handles every other type.
        retrofitBuilder2.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder2.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder2.callFactory(okHttpCallFactory);
        retrofitBuilder2.build();
        Retrofit.Builder retrofitBuilder3 = new Retrofit.Builder();
        retrofitBuilder3.baseUrl("http://feed-three.example/");
        retrofitBuilder3.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder3.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder3.callFactory(okHttpCallFactory);
        retrofitBuilder3.build();
        Retrofit.Builder retrofitBuilder4 = new Retrofit.Builder();
        retrofitBuilder4.baseUrl("https://gateway-four.example/");
        retrofitBuilder4.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder4.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder4.callFactory(okHttpCallFactory);
        retrofitBuilder4.build();
        Retrofit.Builder retrofitBuilder5 = new Retrofit.Builder();
        retrofitBuilder5.baseUrl("https://partner-five.example/");
        retrofitBuilder5.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder5.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder5.callFactory(okHttpCallFactory);
        retrofitBuilder5.build();
    }

    public static synchronized ApiClients getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClients(context);
        }
        return instance;
    }
}
