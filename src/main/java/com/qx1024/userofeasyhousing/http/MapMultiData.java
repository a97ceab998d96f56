/*
 * Minimal serializable holder for a typed list with paging. Unlike MapData, its Page uses
 * primitive ints that default to 0 records on page 1 of 1.
 */
package com.qx1024.userofeasyhousing.http;

import java.io.Serializable;
import java.util.List;

public class MapMultiData<T> implements Serializable {
    private static final long serialVersionUID = 2L;
    public List<T> list;
    public MapMultiData<T>.Page page;
    public class Page implements Serializable {
        public int totalNum = 0;
        public int currentPage = 1;
        public int totalPage = 1;
    }
    public class Info implements Serializable{
        public String code;
    }
}
