package com.qx1024.userofeasyhousing.http;

import com.google.gson.Gson;
import com.qx1024.hackclient.hack.bean.HttpHackPostBean;

import java.util.HashMap;

/**
 * A map with a single "data" entry holding the bean serialized to JSON by Gson. Both fields are
 * kept, but they are read only in the constructor.
 */
class APICallback2$4 extends HashMap<String, String> {
    final APICallback2 apiCallback2;
    final HttpHackPostBean finalHttpHackPostBean;

    APICallback2$4(APICallback2 apicallback2, HttpHackPostBean httphackpostbean) {
      super();
        this.apiCallback2 = apicallback2;
        this.finalHttpHackPostBean = httphackpostbean;
        put("data", new Gson().toJson(finalHttpHackPostBean));
    }
}
