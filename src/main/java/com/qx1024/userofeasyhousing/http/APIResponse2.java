/*
 * Response envelope whose data is kept as raw Gson elements keyed by field name, so they can be
 * parsed later.
 */
package com.qx1024.userofeasyhousing.http;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.HashMap;

/**
 *
 * 返回数据格式
 * <p/>
 */

public class APIResponse2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;

    public String msg;

    public HashMap<String, JsonElement> data;
}
