/*
 * Builds and caches one Retrofit APIService for the app. getInstance hands out a single shared
 * APIClient. getAPIService builds the OkHttp client and the service only when none exists yet or
 * the base URL differs from the one used for the last build. Each request passes through
 * TokenInterceptor and then NetReporterInterceptor, in the order they are added. Both accessors
 * are synchronized, so two threads cannot build at the same time.
 */
package com.qx1024.userofeasyhousing.http;

import android.text.TextUtils;

import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 客户端: every call goes to Urls.getBaseUrl(), read again on each use so a switch of
 * server (the test-server switch) takes effect at once. Replies arrive as text (APICallback parses
 * them); the logged-in user's token travels in the Authorization header.
 */
public class APIClient {

    private static APIClient instance;
    private APIService apiService;
    private String baseUrl;

    public static synchronized APIClient getInstance() {
        if (instance == null) {
            instance = new APIClient();
        }
        return instance;
    }

    public synchronized APIService getAPIService() {
        String url = Urls.getBaseUrl();
        // baseUrl holds the URL the cached service was built with. Comparing it with the current
        // URL is what triggers a rebuild after a server switch; an unchanged URL reuses the
        // service.
        if (apiService == null || !url.equals(baseUrl)) {
            baseUrl = url;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEBUG_TIMEOUT_CONNECT, TimeUnit.MILLISECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .addInterceptor(new NetReporterInterceptor())
                    .build();
            // Retrofit tries converters in the order added. Scalars comes first, so String reply
            // types are handed over as plain text before Gson could take them.
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return apiService;
    }

    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The token is read from preferences on every request, so a login or logout takes
            // effect without rebuilding the client. An empty or missing token sends the request
            // unchanged.
            String token = SharedPreferencesUtils.getInstance().getString(Constant.TOKEN);
            Request request = chain.request();
            if (!TextUtils.isEmpty(token)) {
                request = request.newBuilder().header("Authorization", token).build();
            }
            return chain.proceed(request);
        }
    }
}
