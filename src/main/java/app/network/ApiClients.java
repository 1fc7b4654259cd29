package app.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import pe.g1_2;

import converter.k_2;

import yd.k0_2;
import yd.l0_2;

import app.browser.AppPreferences;

/**
 * All five builders share okHttpCallFactory and its interceptor, so a change to that builder
 * affects every base URL.
 */
public final class ApiClients {
    private static ApiClients instance;

    private ApiClients(Context context) {
        AppPreferences.getInstance(context);
        le.a_2 interceptor = new le.a_2();
        k0_2 okHttpClientBuilder = new k0_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        okHttpClientBuilder.B(90L, timeUnit);
        okHttpClientBuilder.d(90L, timeUnit);
        okHttpClientBuilder.a(interceptor);
        l0_2 okHttpCallFactory = new l0_2(okHttpClientBuilder);
        g1_2 retrofitBuilder = new g1_2();
        retrofitBuilder.b("https://service-one.example/");
        // Unlike the other four, this builder adds no k_2 converter.
        retrofitBuilder.a(qe.a_2.c());
        retrofitBuilder.d(okHttpCallFactory);
        retrofitBuilder.c();
        g1_2 retrofitBuilder2 = new g1_2();
        retrofitBuilder2.b("https://feed-two.example/");
        retrofitBuilder2.a(k_2.c());
        retrofitBuilder2.a(qe.a_2.c());
        retrofitBuilder2.d(okHttpCallFactory);
        retrofitBuilder2.c();
        g1_2 retrofitBuilder3 = new g1_2();
        // This base URL uses plain http, unlike the others.
        retrofitBuilder3.b("http://feed-three.example/");
        retrofitBuilder3.a(k_2.c());
        retrofitBuilder3.a(qe.a_2.c());
        retrofitBuilder3.d(okHttpCallFactory);
        retrofitBuilder3.c();
        g1_2 retrofitBuilder4 = new g1_2();
        retrofitBuilder4.b("https://gateway-four.example/");
        retrofitBuilder4.a(k_2.c());
        retrofitBuilder4.a(qe.a_2.c());
        retrofitBuilder4.d(okHttpCallFactory);
        retrofitBuilder4.c();
        g1_2 retrofitBuilder5 = new g1_2();
        retrofitBuilder5.b("https://partner-five.example/");
        retrofitBuilder5.a(k_2.c());
        retrofitBuilder5.a(qe.a_2.c());
        retrofitBuilder5.d(okHttpCallFactory);
        retrofitBuilder5.c();
    }

    /**
     * Synchronized so only one instance is built; the context of the first call is the one used
     * and later ones are ignored.
     */
    public static synchronized ApiClients getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClients(context);
        }
        return instance;
    }
}
