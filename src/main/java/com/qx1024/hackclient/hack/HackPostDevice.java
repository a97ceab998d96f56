/*
 * Turns an OkHttp request, and its response if one is given, into an HttpHackPostBean. It sends
 * the bean over HackServiceManager's channel when that channel is open, and to the buri callback
 * when the URL's tag bean asks for it. createPostBean strips BASE_URL from the URL, maps a few
 * house paths to fixed templates, and looks up the tag bean by the result. It then parses the
 * request body into an ordered map according to method and content type, and copies the headers,
 * elapsed time and response text. Every public entry point does nothing unless
 * HackServiceInstance.functionAble is set.
 */
package com.qx1024.hackclient.hack;

import android.text.TextUtils;

import com.qx1024.hackclient.HackServiceInstance;
import com.qx1024.hackclient.hack.bean.ActivityHackPostBean;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;
import com.qx1024.hackclient.hack.utils.InjetUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedHashMap;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Hack Post 组装
 */
public class HackPostDevice {
    private static final String TAG = HackPostDevice.class.getSimpleName();

    /**
     * An IOException raised while reading the request or response body is caught and dropped, so
     * in that case nothing is sent to either the channel or the buri callback.
     */
    public static void postHttpData(long time, Request requestOrigin, Headers headers, RequestBody requestBody, Response response, String BASE_URL) {
        if (!HackServiceInstance.functionAble) return;
        try {
            HttpHackPostBean httpHackPostBean = createPostBean(time, requestOrigin, headers, requestBody, response, BASE_URL);
            //Hack通道可以使用
            if (HackServiceManager.getHackServiceManager().isHackChannelAccess()) {
                HackServiceManager.getHackServiceManager().postHttpData(httpHackPostBean);
            }

            /**
             * 数据埋点
             */
            if (httpHackPostBean.getUrlTagBean() != null && httpHackPostBean.getUrlTagBean().isBuri() && HackServiceInstance.buriCallback != null) {
                HackServiceInstance.buriCallback.postDataEnty(httpHackPostBean);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Passes time 0 and no response, so timeMilins ends up as the current epoch milliseconds
     * (endTime - 0) and no response body or code is filled in.
     */
    public static HttpHackPostBean createPostBean(Call call, String BASE_URL) throws IOException {
        return createPostBean(0, call.request(), call.request().headers(), call.request().body(), null, BASE_URL);
    }

    /**
     * The URL is made relative by removing every occurrence of BASE_URL. Matching paths are then
     * replaced whole, query string included; for example "houses/42/open-house-hours?d=1" becomes
     * "houses/{house-no}/open-house-hours".
     */
    private static HttpHackPostBean createPostBean(long time, Request requestOrigin, Headers headers, RequestBody requestBody, Response response, String BASE_URL) throws IOException {
        //防止http://和https//污染Url
        String fixUrl = requestOrigin.url().toString().replace(BASE_URL, "");
        if (fixUrl.contains("/open-house-hours")) {
            fixUrl = "houses/{house-no}/open-house-hours";
        } else if (fixUrl.contains("houses/open-house-bookings")) {
            fixUrl = "houses/open-house-bookings";
        } else if (fixUrl.contains("/open-house-bookings")) {
            fixUrl = "houses/{house-no}/open-house-bookings";
        }
        long startTime = time;
        String testUrl = fixUrl;
        String urlPost = testUrl;

        // The tag lookup uses the normalized or templated URL, so every house number shares one
        // tag.
        HttpHackPostBean.UrlTagBean urlTagBean = InjetUtil.getInstence().getUrlTagBean(urlPost);
        // The end time is taken before the body is parsed, so parsing does not count toward the
        // recorded duration.
        long endTime = new Date().getTime();
        HttpHackPostBean httpHackPostBean = new HttpHackPostBean();
        // The method is compared with the annotation names "GET" and "POST". Other methods, such
        // as PUT or DELETE, get no request-body map at all.
        if (TextUtils.equals(requestOrigin.method(), GET.class.getSimpleName())) {//Get请求
            // The contains check stops the suffix being added again when the same tag bean comes
            // back on a later call.
            if (urlTagBean != null && !urlTagBean.getTitle().contains("(GET请求)")) {
                urlTagBean.setTitle(urlTagBean.getTitle() + "(GET请求)");
            }
            httpHackPostBean.setRequestBody(getGetRequestMap(requestOrigin.url()));
        } else if (TextUtils.equals(requestOrigin.method(), POST.class.getSimpleName())) {//Post请求
            String request = "";
            Buffer requestBuffer = new Buffer();
            // Copies the body into a separate buffer so it can be read here without using up the
            // request. A POST with a null body would fail at this point.
            requestBody.writeTo(requestBuffer);
            // A null content type leaves request empty, which becomes an empty map.
            if (requestBody.contentType() != null) {
                if (requestBody.contentType().toString().startsWith("application/x-www-form-urlencoded")) {//Post表单请求
                    request = requestBuffer.readString(Util.UTF_8);
                } else if (requestBody.contentType().toString().startsWith("multipart/form-data")) {//二进制上传
                    String boundary = "";
                    if (requestBody.contentType().toString().contains("boundary=")) {
                        // The boundary is everything after "boundary=" in the content-type string.
                        boundary = requestBody.contentType().toString().substring(requestBody.contentType().toString().indexOf("boundary=") + "boundary=".length());
                    }
                    // Only the first 1000 bytes of the multipart body are read as UTF-8. Lines
                    // that are blank, or that cannot be encoded as GBK (usually binary file data),
                    // are skipped. A line containing the first half of the boundary gets a
                    // "boundary=" prefix so it parses as a key=value pair.
                    BufferedReader reader = new BufferedReader(new StringReader(requestBuffer.readUtf8(Math.min(1000, requestBuffer.size()))));
                    StringBuffer subRequest = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line.trim()) && Charset.forName("GBK").newEncoder().canEncode(line)) {
                            if (line.contains(boundary.substring(0, boundary.length() / 2)) && !line.startsWith("boundary=")) {
                                line = "boundary=" + line;
                            }
                            if (subRequest.length() > 0) {
                                subRequest.append("&");
                            }
                            subRequest.append(line);
                        }
                    }
                    // Colons become '=' and spaces are removed. For example, "Content-Disposition:
                    // form-data; name=a" becomes "Content-Disposition=form-data;name=a", and the
                    // kept lines are joined by '&' for getPostRequestMap.
                    request = subRequest.toString().replace(":", "=").replace(" ", "");
                } else {
                    // Other content types are kept as one entry whose key is "contentType".
                    request = "contentType=" + requestBody.contentType().toString() + " (not support)";
                }
            }
            httpHackPostBean.setRequestBody(getPostRequestMap(request));
        }

        // The headers come from the headers argument, not from requestOrigin, and keep their
        // order. putRequestHeader decides how repeated names are handled.
        int requestHeaderCount = headers.size();
        for (int i = 0; i < requestHeaderCount; i++) {
            httpHackPostBean.putRequestHeader(headers.name(i), headers.value(i));
        }
        httpHackPostBean.setTimeMilins(endTime - startTime);
        if (response != null) {
            ResponseBody responseBody;
            if (response != null) {
                responseBody = response.body();
            } else {
                responseBody = ResponseBody.create(MediaType.parse("application/x-www-form-urlencoded"), "/***无返回结果***/");
            }
            BufferedSource source = responseBody.source();
            // This buffers the whole response body, and reading a clone leaves the source buffer
            // unread, so the caller can still consume the response afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Buffer newBuffer = buffer.clone();
            httpHackPostBean.setResponseBody(newBuffer.readUtf8());
            httpHackPostBean.setCode(response != null ? response.code() : 404);

            // An empty body is replaced with a placeholder that shows the status code.
            if (response != null && TextUtils.isEmpty(httpHackPostBean.getResponseBody())) {
                httpHackPostBean.setResponseBody("/***** response is empty & responseCode is " + response.code() + " *****/");
            }
            newBuffer.close();
        }
        // The URL stored is the relative, possibly templated one, and the host is BASE_URL.
        httpHackPostBean.setUrl(fixUrl);
        httpHackPostBean.setHost(BASE_URL);
        //仅仅是Title
        httpHackPostBean.setUrlTagBean(urlTagBean);
        return httpHackPostBean;
    }

    /**
     * Makes one entry per distinct query name, holding that name's first value.
     */
    private static LinkedHashMap<String, String> getGetRequestMap(HttpUrl httpUrl) {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        for (String key : httpUrl.queryParameterNames()) {
            requestMap.put(key, httpUrl.queryParameter(key));
        }
        return requestMap;
    }

    /**
     * Splits a form-style string on '&'. Pieces without '=' are dropped, and the key is the text
     * before the first '='. A repeated key overwrites the earlier value but keeps its first
     * position in the map.
     */
    private static LinkedHashMap<String, String> getPostRequestMap(String stringBody) {
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(stringBody)) {
            String[] request;
            if (stringBody.contains("&")) {
                request = stringBody.split("&");
            } else {
                request = new String[]{stringBody};
            }
            for (Object re : request) {
                String str = String.valueOf(re);
                if (str.contains("=")) {
                    int splitIndex = str.indexOf("=");
                    if (splitIndex > str.length()) continue;
                    String key = str.substring(0, splitIndex);
                    String value;
                    // The substring starts at the '=' itself. So for a piece "img=" followed by
                    // 700 characters, the value is "=" plus the next nine characters plus
                    // "...parse more".
                    if (str.length() > 600) {//1 过长的参数，我们只保留10个字符
                        int end = splitIndex + 10;
                        if (end > str.length()) {
                            end = str.length();
                        }
                        value = str.substring(splitIndex, end) + "...parse more";
                    } else {
                        value = str.substring(splitIndex + 1);
                        if (value.contains("%")) {
                            // A value is URL-decoded only if it has at least two '%'. A single '%'
                            // stays as it is, and if decoding fails the raw value is kept after
                            // printing the error.
                            if (value.indexOf("%") != value.lastIndexOf("%")) {
                                try {
                                    value = URLDecoder.decode(value, "UTF-8");
                                } catch (Exception err) {
                                    System.out.println("HackPostDevice URLDecoder.decode err length is " + str.length() + " key is " + key + " value is " + value);
                                }
                            }
                        }
                    }
                    requestMap.put(key, value);
                }
            }
        }
        return requestMap;
    }


    /**
     * Sends the activity name only when functionAble is set and the channel is open. Otherwise the
     * call does nothing.
     */
    public static void postActivityData(String activityName) {
        //Hack通道可以使用
        if (HackServiceInstance.functionAble) {
            if (HackServiceManager.getHackServiceManager().isHackChannelAccess()) {
                HackServiceManager.getHackServiceManager().postActivityData(new ActivityHackPostBean(activityName));
            }
        }
    }

}
