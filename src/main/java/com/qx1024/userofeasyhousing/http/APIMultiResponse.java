/*
 * Generic server envelope carrying a status code, a message and a typed data payload.
 */
package com.qx1024.userofeasyhousing.http;

import java.io.Serializable;

/**
 * 返回数据格式
 * <p/>
 */
public class APIMultiResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public int status;

    public String msg;

    public T data;

}
