/*
 * Keeps a list of items and shows one pager page per item, where the subclass's getItem builds
 * each page's fragment from getData(position). getCount follows the list size. Each add, addAll,
 * remove and clear changes the list and then calls notifyDataSetChanged.
 */
package com.zalvino.lib.common.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FragmentStatePagerAdapter over a list of items, one page per item; subclasses build the page
 * fragment for {@link #getData(int)} in getItem. Changing the list notifies the pager.
 */
public abstract class ArrayFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    private final List<T> datas = new ArrayList<>();

    public ArrayFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * Returns the live list, so changes made through it are not followed by a notify.
     */
    public List<T> getAll() {
        return datas;
    }

    public void add(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing, but the pager is still notified.
     */
    public void addAll(List<T> list) {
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

    public void remove(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
