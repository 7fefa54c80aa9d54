package com.zalvino.lib.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter over a list of items where a tap on a row toggles that row's selection
 * (any number of rows may be selected). Each bind gives the holder its item (setData) and its
 * selection (setSelected); the listener hears every change made by a tap.
 */
public abstract class SelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>>
        extends RecyclerView.Adapter<VH> {

    /** Told when a tap selects or deselects a row. */
    public interface OnItemSelectChangeListener {
        void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected);
    }

    /** A row that shows an item and whether it is selected. */
    public static abstract class SelectableViewHolder<T> extends RecyclerView.ViewHolder {

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(T data);

        /** Shows the selection; by default the item view's selected state. */
        public void setSelected(boolean isSelected) {
            itemView.setSelected(isSelected);
        }
    }

    protected final List<T> datas = new ArrayList<>();
    private final SparseBooleanArray selectedArray = new SparseBooleanArray();
    protected OnItemSelectChangeListener onItemSelectChangeListener;

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.onItemSelectChangeListener = listener;
    }

    public void add(T data) {
        datas.add(data);
        notifyItemInserted(datas.size() - 1);
    }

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

    /** Removes all items and all selections. */
    public void clear() {
        datas.clear();
        clearSelectionState();
        notifyDataSetChanged();
    }

    public List<T> getAll() {
        return datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.setData(getItem(position));
        holder.setSelected(isSelected(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            onItemClicked(v, pos);
        });
    }

    /** A tap on a row: toggles it. */
    protected void onItemClicked(View view, int position) {
        boolean selected = !isSelected(position);
        setSelectedWithoutNotify(position, selected);
        notifyItemChanged(position);
        dispatchSelectChange(view, position, selected);
    }

    protected void dispatchSelectChange(View view, int position, boolean selected) {
        if (onItemSelectChangeListener != null) {
            onItemSelectChangeListener.onSelectChange(view, this, position, selected);
        }
    }

    /** Whether the row is selected. Subclasses may derive it from their own state. */
    public boolean isSelected(int position) {
        return selectedArray.get(position, false);
    }

    /** Records the selection of a row without refreshing it. */
    public void setSelectedWithoutNotify(int position, boolean selected) {
        if (selected) {
            selectedArray.put(position, true);
        } else {
            selectedArray.delete(position);
        }
    }

    /** Sets the selection of a row and refreshes it. */
    public void setSelected(int position, boolean selected) {
        setSelectedWithoutNotify(position, selected);
        notifyItemChanged(position);
    }

    /** Deselects every row. */
    public void selectedNone() {
        clearSelectionState();
        notifyDataSetChanged();
    }

    protected void clearSelectionState() {
        selectedArray.clear();
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (isSelected(i)) {
                positions.add(i);
            }
        }
        return positions;
    }

    /** Selected items in list order. */
    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<>();
        for (int position : getSelectedPositions()) {
            items.add(datas.get(position));
        }
        return items;
    }
}
