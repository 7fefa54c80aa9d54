/*
 * Holds a list of items for a RecyclerView and binds each item to a holder subclass that renders
 * it in setData. Each mutating method changes the list first and then sends the matching change
 * notification. A holder can pass item clicks to a listener; the item it reports comes from the
 * item view's tag, which the holder's setData must set, as SceneHolderView does.
 */
package com.xw.ext.weixin.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * RecyclerView.Adapter的基类封装
 *
 */
public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder<T>>
        extends RecyclerView.Adapter<VH> {

    /**
     * getAll returns this same list, so edits made through it skip the notifications below.
     */
    protected List<T> datas = new ArrayList<T>();

    public BaseAdapter() {
    }

    public void add(T data) {
        datas.add(data);
        // The new item is at the last index: a size of 3 after adding reports position 2 as
        // inserted.
        notifyItemInserted(datas.size() - 1);
    }

    public void add(int pos, T data) {
        // pos must be between 0 and the current size, or ArrayList throws before any notification
        // is sent.
        datas.add(pos, data);
        notifyItemInserted(pos);
    }

    public void addAll(List<T> data) {
        datas.addAll(data);
        // A full refresh is sent instead of a range insert, so no insert animation runs.
        notifyDataSetChanged();
    }

    public void addAll(T[] repos) {
        datas.addAll(Arrays.asList(repos));
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void remove(int pos) {
        datas.remove(pos);
        notifyItemRemoved(pos);
    }

    public List<T> getAll() {
        return datas;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T data = getItem(position);
        holder.setData(data);
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Clamps negative numbers to a zero of the matching type: a Double of -2.5 becomes 0.0, and 7
     * stays 7. Any other type is compared against the Integer 0.
     */
    protected static <T extends Comparable> T checkNegativeNum(T num) {
        if (num instanceof Double) {
            return num.compareTo(Double.valueOf(0)) < 0 ? (T) Double.valueOf(0) : num;
        } else if (num instanceof Float) {
            return num.compareTo(Float.valueOf(0)) < 0 ? (T) Float.valueOf(0) : num;
        } else {
            return num.compareTo(0) < 0 ? (T) Integer.valueOf(0) : num;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Object item, int position);
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        private BaseAdapter<T, ? extends BaseViewHolder<T>> adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * If the listener is null, no click handler is installed.
         */
        public BaseViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            if (onItemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object data = view.getTag();
                        // The position is read when the click happens, so it includes moves made
                        // since binding.
                        onItemClickListener.onItemClick(view, data, getAdapterPosition());
                    }
                });
            }
        }

        BaseAdapter<T, ? extends BaseViewHolder<T>> getAdapter() {
            return adapter;
        }

        void setAdapter(BaseAdapter<T, ? extends BaseViewHolder<T>> adapter) {
            this.adapter = adapter;
        }

        /**
         * Called on every bind with the item at the bound position.
         */
        protected abstract void setData(T data);
    }

}
