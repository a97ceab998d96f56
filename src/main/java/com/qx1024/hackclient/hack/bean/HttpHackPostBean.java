/*
 * Holds one captured HTTP exchange for Gson to serialize as the debug channel's JSON. The
 * constructor fixes type to "httppost" so the plugin can tell it from other beans. The request
 * maps keep insertion order, so headers and body fields appear in the JSON in the order they were
 * added. UrlTagBean carries the url's title, tag and buri flag.
 */
package com.qx1024.hackclient.hack.bean;

import java.util.LinkedHashMap;

/**
 * One request and its response as captured for the debug channel; type is fixed to "httppost".
 */
public class HttpHackPostBean extends HackPostBean {

    private String url;
    private String host;
    private int code;
    private long timeMilins;
    /**
     * Starts empty rather than null, so putRequestHeader can add straight away and an exchange
     * with no headers serializes as an empty object.
     */
    private LinkedHashMap<String, String> requestHeader = new LinkedHashMap<>();
    private LinkedHashMap<String, String> requestBody = new LinkedHashMap<>();
    private String responseBody;
    private UrlTagBean urlTagBean;

    public HttpHackPostBean() {
        super();
        this.type = "httppost";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimeMilins(long timeMilins) {
        this.timeMilins = timeMilins;
    }

    public void putRequestHeader(String name, String value) {
        requestHeader.put(name, value);
    }

    public void setRequestBody(LinkedHashMap<String, String> requestBody) {
        // Replaces the whole map; a null here makes Gson, by default, leave the field out of the
        // JSON.
        this.requestBody = requestBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public UrlTagBean getUrlTagBean() {
        return urlTagBean;
    }

    public void setUrlTagBean(UrlTagBean urlTagBean) {
        this.urlTagBean = urlTagBean;
    }

    /**
     * The UrlTitle of the url: its name, its tag, and whether it is a buri (data point) url.
     */
    public static class UrlTagBean {

        private String title;
        private int tag;
        private boolean buri;

        public UrlTagBean(String title, int tag, boolean buri) {
            this.title = title;
            this.tag = tag;
            this.buri = buri;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isBuri() {
            return buri;
        }
    }
}
