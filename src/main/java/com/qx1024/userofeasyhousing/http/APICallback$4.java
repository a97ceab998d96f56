package com.qx1024.userofeasyhousing.http;

import com.google.gson.Gson;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.util.HashMap;

/**
 * A map with a single "data" entry holding the bean serialized to JSON by Gson. Both fields are
 * kept, but they are read only in the constructor.
 */
class APICallback$4 extends HashMap<String, String> {
    final APICallback apiCallback;
    final HttpHackPostBean finalHttpHackPostBean;

    APICallback$4(APICallback apicallback, HttpHackPostBean httphackpostbean) {
      super();
        this.apiCallback = apicallback;
        this.finalHttpHackPostBean = httphackpostbean;
        put("data", new Gson().toJson(finalHttpHackPostBean));
    }
}
