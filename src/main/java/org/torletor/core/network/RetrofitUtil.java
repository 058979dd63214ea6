package org.torletor.core.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the app-wide {@link ApiService}. The app registers its interceptors (e.g. the one that
 * adds the common headers and the token) with {@link #addInterceptor} before the first request;
 * the service is built lazily on first use with those interceptors.
 */
public final class RetrofitUtil {

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 30;
    private static final long WRITE_TIMEOUT_SECONDS = 30;

    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static volatile ApiService service;

    private RetrofitUtil() {
    }

    /**
     * Adds an OkHttp application interceptor. Interceptors added after the service was built are
     * taken into use by rebuilding it.
     */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor == null || interceptors.contains(interceptor)) {
            return;
        }
        interceptors.add(interceptor);
        service = null;
    }

    public static ApiService service() {
        ApiService current = service;
        if (current == null) {
            synchronized (RetrofitUtil.class) {
                current = service;
                if (current == null) {
                    current = create();
                    service = current;
                }
            }
        }
        return current;
    }

    private static ApiService create() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        Retrofit retrofit = new Retrofit.Builder()
                // Retrofit needs the trailing slash; the endpoint paths are relative.
                .baseUrl(ApiFactory.API_BASE_URL + "/")
                .client(client.build())
                // Scalars first so Observable<String> receives the raw body text; Gson writes the
                // @Body maps.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiService.class);
    }
}
