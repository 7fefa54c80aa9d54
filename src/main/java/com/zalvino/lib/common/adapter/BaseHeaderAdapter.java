/*
 * Shows header views above a list of items in one RecyclerView. Adapter positions count the
 * headers first, then the items: position p is header p while p is below the header count,
 * otherwise item p minus that count. Each header gets its own view type at or below
 * HEADER_TYPE_BASE. onCreateViewHolder turns that type back into the header's index and wraps the
 * header in a FrameLayout. onBindViewHolder either re-attaches the header or passes the item to
 * the subclass holder's setData.
 */
package com.zalvino.lib.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter over a list of items that can show header views above the items.
 * Subclasses create the item rows in {@link #onCreateBasicItemViewHolder}; each item row is
 * filled through {@link BaseViewHolder#setData}.
 */
public abstract class BaseHeaderAdapter<T, VH extends BaseHeaderAdapter.BaseViewHolder<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types at or below this one are headers (header i has type HEADER_TYPE_BASE - i). */
    private static final int HEADER_TYPE_BASE = -1000;

    /** An item row. */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called on every bind with the item at this row's item position.
         */
        protected abstract void setData(T data);
    }

    /**
     * Holds the FrameLayout that wraps one header view.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    protected final List<T> datas = new ArrayList<>();
    /**
     * The header views in display order, from the top.
     */
    private final List<View> headerViews = new ArrayList<>();

    public abstract VH onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    /** The type of an item row; subclasses with several row types override it. */
    public int getBasicItemViewType(int position) {
        // Item types must stay above HEADER_TYPE_BASE, or those rows are taken for headers.
        return 0;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // The new header is last in the header block, so its adapter position equals its index.
        // For example, with 2 headers the third is inserted at 2.
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderView(View view) {
        // A view that was never added gives -1 and nothing changes.
        int index = headerViews.indexOf(view);
        if (index >= 0) {
            headerViews.remove(index);
            notifyItemRemoved(index);
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void add(T data) {
        datas.add(data);
        // The new item comes after all headers. For example, with 2 headers and 3 items now, it is
        // inserted at 2 + 3 - 1 = 4.
        notifyItemInserted(getHeaderCount() + datas.size() - 1);
    }

    public void addAll(List<T> list) {
        // A null list adds nothing, but a full refresh still runs.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(T[] array) {
        if (array != null) {
            datas.addAll(Arrays.asList(array));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** The item at an item position (headers not counted). */
    public T getItem(int position) {
        return datas.get(position);
    }

    public List<T> getAll() {
        // Returns the live list, so changes made through it are not notified.
        return datas;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header i gets type -1000 - i, so each header has its own type. For example, header 2 has
        // type -1002.
        if (position < headerViews.size()) {
            return HEADER_TYPE_BASE - position;
        }
        return getBasicItemViewType(position - headerViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses the header type: -1002 gives index -1000 - (-1002) = 2.
        if (viewType <= HEADER_TYPE_BASE) {
            View header = headerViews.get(HEADER_TYPE_BASE - viewType);
            // A view may have only one parent, and Android's addView throws if it already has one,
            // so the header is first detached from any holder that held it before.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout holderView = new FrameLayout(parent.getContext());
            // The wrapper fills the list's width and wraps the header's height.
            holderView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holderView.addView(header);
            return new HeaderHolder(holderView);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders get their header back here. Any other holder is cast to VH and given the
        // item at position minus the header count.
        if (holder instanceof HeaderHolder) {
            // Header holders only sit at positions below the header count, so the position is the
            // header's index.
            View header = headerViews.get(position);
            FrameLayout holderView = (FrameLayout) holder.itemView;
            // Rebuilds the wrapper only when it does not hold exactly this header, for example
            // after the header was moved into another holder.
            if (holderView.getChildCount() != 1 || holderView.getChildAt(0) != header) {
                holderView.removeAllViews();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holderView.addView(header);
            }
            return;
        }
        ((VH) holder).setData(getItem(position - headerViews.size()));
    }
}
