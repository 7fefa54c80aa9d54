package com.zalvino.lib.common.adapter;

/**
 * RecyclerView.Adapter base holding a list of items (add/addAll/clear/remove/getItem, each
 * notifying the list), with {@code BaseViewHolder<T>} rows filled through setData and the
 * {@code OnItemClickListener}. The behaviour is that of the app's
 * {@link com.xw.ext.weixin.ui.BaseAdapter}, whose nested types are inherited here.
 */
public abstract class BaseAdapter<T, VH extends com.xw.ext.weixin.ui.BaseAdapter.BaseViewHolder<T>>
        extends com.xw.ext.weixin.ui.BaseAdapter<T, VH> {

    public BaseAdapter() {
    }
}
