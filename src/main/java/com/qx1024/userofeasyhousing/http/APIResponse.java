/*
 * Server response envelope with status, message, a typed pojo and a MapData; createImgResponData
 * fills data with only an image path.
 */
package com.qx1024.userofeasyhousing.http;

import java.io.Serializable;

/**
 *
 * 返回数据格式
 * <p/>
 */
public class APIResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public int status;

    public String msg;

    public T pojo;

    public MapData<T> data;

    public void createImgResponData(String sImg){
        data = new MapData<>();
        data.sPath = sImg;
    }
}
