package com.xw.ext.http.retrofit.api.data;

import java.util.List;

/**
 * One page of a paged list: the total page count and the rows of this page.
 */
public class PageInfo<T> {

    public int totalPages;

    public List<T> dataList;
}
