/*
 * Builds Retrofit service proxies using 10-second read and connect timeouts and Gson JSON
 * conversion. The OkHttpClient is built once, when the class loads, so every service shares it.
 */
package me.app.ozon.global_helpers.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static OkHttpClient.Builder httpClient = new OkHttpClient()
            .newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS);

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl("https://backend.example/wp-json/")
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {

        // A new Retrofit is built on every call, so callers that keep the returned proxy avoid
        // repeating this setup.
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);

    }
}
