/*
 * Generic page of results: the page index, the page size and that page's items.
 */
package com.zalvino.student.common.entity;

import java.util.List;

public class PageListData<T> {
    public int index;
    public int pageSize;
    public List<T> datas;
}
