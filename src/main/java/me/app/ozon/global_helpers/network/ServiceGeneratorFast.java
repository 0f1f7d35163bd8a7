/*
 * Builds Retrofit service proxies in the same way as ServiceGenerator, with the same base URL and
 * Gson converter. The difference is 4-second read and connect timeouts, so a stalled call fails
 * after about 4 seconds instead of 10.
 */
package me.app.ozon.global_helpers.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGeneratorFast {

    private static OkHttpClient.Builder httpClient = new OkHttpClient()
            .newBuilder()
            .readTimeout(4, TimeUnit.SECONDS)
            .connectTimeout(4, TimeUnit.SECONDS);

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
            .baseUrl("https://backend.example/wp-json/")
            .client(httpClient.build())
            .addConverterFactory(GsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {

        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);

    }
}
