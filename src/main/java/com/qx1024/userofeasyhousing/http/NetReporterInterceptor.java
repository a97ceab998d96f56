/*
 * Passes each request on unchanged and returns the chain's response without altering it.
 */
package com.qx1024.userofeasyhousing.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class NetReporterInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
