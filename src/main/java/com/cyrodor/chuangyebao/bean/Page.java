/*
 * Generic serializable page of results: paging counters together with the list of items of type T.
 */
package com.cyrodor.chuangyebao.bean;

import java.io.Serializable;
import java.util.List;

public class Page<T> implements Serializable {

    public int page;
    public int limit;
    public int totalCount;
    public int lastPageNo;
    public int size;
    public List<T> list;

}
