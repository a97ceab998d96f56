/*
 * Builds a lookup from URL strings to UrlTagBean labels taken from UrlTitle annotations. Reflected
 * fields, and optionally methods, must be passed through setFields and setMethods before the first
 * getInstence call. The private constructor reads them once to fill urlMap, and the singleton is
 * never rebuilt. Annotated static String fields supply their value as the key; annotated methods
 * supply the path from their Retrofit HTTP annotation. getUrlTagBean then looks up a request URL
 * with any query string removed.
 */
package com.qx1024.hackclient.hack.utils;

import android.text.TextUtils;

import com.qx1024.hackclient.debug.HackLog;
import com.qx1024.hackclient.hack.UrlTitle;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.OPTIONS;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class InjetUtil {
    private final  static String TAG = InjetUtil.class.getSimpleName();
    private Map<String,HttpHackPostBean.UrlTagBean> urlMap = new HashMap<>();

    private static InjetUtil injetUtil;

    private static Field[] fields;
    private static Method[] methods;

    private InjetUtil() {
        long time1 = System.currentTimeMillis();
        // fields has no null check, so setFields must run before the first getInstence call.
        for ( Field field : fields ) {
            // A member named $change is skipped before any annotation lookup.
            if (field.getName().equals("$change")) {
                continue;
            }
            UrlTitle urlTitle = field.getAnnotation(UrlTitle.class);
            if (urlTitle == null)
                continue;
            try {
                // field.get(null) reads a static field, and the cast requires the annotated field
                // to hold a String. A later entry with the same key replaces an earlier one.
                urlMap.put(( String ) field.get(null) , new HttpHackPostBean.UrlTagBean(urlTitle.name() , urlTitle.tag() , urlTitle.buri()) );
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (methods != null)
        for ( Method method : methods ) {
            if (method.getName().equals("$change")) {
                continue;
            }
            // Only methods with both a non-empty HTTP path and UrlTitle are added. A method with
            // UrlTitle but no recognised HTTP annotation gets "" and is skipped.
            String urlPart = getAnnotationValue(method);
            UrlTitle urlTitle = method.getAnnotation(UrlTitle.class);
            if (!TextUtils.isEmpty(urlPart) && urlTitle != null) {
                urlMap.put(urlPart, new HttpHackPostBean.UrlTagBean(urlTitle.name() , urlTitle.tag() , urlTitle.buri()));
            }
        }
long time2 = System.currentTimeMillis();
        HackLog.i(TAG,"timsp is " + ( time2 - time1 ));
    }

    public static InjetUtil getInstence() {
        if (injetUtil == null) {
            injetUtil=  new InjetUtil();
        }
        return injetUtil;
    }

    /**
     * Checks the annotations in a fixed order and returns the first match, so a method carrying
     * several uses the earliest one in this list. Returns "" when none is present.
     */
    private String getAnnotationValue (Method method){
        GET get = method.getAnnotation(GET.class);
        if (get != null)
            return get.value();
        POST post = method.getAnnotation(POST.class);
        if (post != null)
            return post.value();
        PUT put = method.getAnnotation(PUT.class);
        if (put != null)
            return put.value();
        DELETE delete = method.getAnnotation(DELETE.class);
        if (delete != null)
            return delete.value();
        Path path = method.getAnnotation(Path.class);
        if (path != null)
            return path.value();
        HEAD head = method.getAnnotation(HEAD.class);
        if (head != null)
            return head.value();
        OPTIONS options = method.getAnnotation(OPTIONS.class);
        if ( options!= null) {
            return options.value();
        }
        return "";
    }


    /**
     * Drops everything from the first '?', so "user/info?id=3" looks up "user/info". Keys must
     * match exactly, and a URL with no stored key gives null.
     */
    public HttpHackPostBean.UrlTagBean getUrlTagBean(String url) {
        return urlMap.get( (url.contains("?") ? url.substring(0 , url.indexOf("?")) :  url));
    }

    public static Field[] getFields() {
        return fields;
    }

    public static void setFields(Field[] fields) {
        InjetUtil.fields = fields;
    }

    /**
     * Changes made after the singleton exists do not reach urlMap.
     */
    public static void setMethods(Method[] methods) {
        InjetUtil.methods = methods;
    }
}
