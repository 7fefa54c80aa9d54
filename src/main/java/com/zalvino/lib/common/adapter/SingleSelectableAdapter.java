package com.zalvino.lib.common.adapter;

import android.view.View;

import java.util.List;

/**
 * A {@link SelectableAdapter} where at most one row is selected: a tap selects that row and
 * deselects the one before (the listener hears both). When built with canSelectNone = false the
 * first row is selected as soon as there is one, and a tap on the selected row keeps it; with
 * true (the default) that tap deselects it.
 */
public abstract class SingleSelectableAdapter<T, VH extends SelectableAdapter.SelectableViewHolder<T>>
        extends SelectableAdapter<T, VH> {

    private final boolean canSelectNone;
    private int selectedPosition = -1;

    public SingleSelectableAdapter() {
        this(true);
    }

    public SingleSelectableAdapter(boolean canSelectNone) {
        this.canSelectNone = canSelectNone;
    }

    @Override
    public void add(T data) {
        super.add(data);
        ensureSelection();
    }

    @Override
    public void addAll(List<T> list) {
        super.addAll(list);
        ensureSelection();
    }

    @Override
    public void addAll(T[] array) {
        super.addAll(array);
        ensureSelection();
    }

    private void ensureSelection() {
        if (!canSelectNone && selectedPosition < 0 && getItemCount() > 0) {
            selectedPosition = 0;
            notifyItemChanged(0);
        }
    }

    @Override
    protected void onItemClicked(View view, int position) {
        int previous = selectedPosition;
        if (previous == position) {
            if (canSelectNone) {
                selectedPosition = -1;
                notifyItemChanged(position);
                dispatchSelectChange(view, position, false);
            }
            return;
        }
        selectedPosition = position;
        if (previous >= 0) {
            notifyItemChanged(previous);
            dispatchSelectChange(view, previous, false);
        }
        notifyItemChanged(position);
        dispatchSelectChange(view, position, true);
    }

    @Override
    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    public void setSelectedWithoutNotify(int position, boolean selected) {
        if (selected) {
            selectedPosition = position;
        } else if (selectedPosition == position) {
            selectedPosition = -1;
        }
    }

    @Override
    public void setSelected(int position, boolean selected) {
        int previous = selectedPosition;
        setSelectedWithoutNotify(position, selected);
        if (previous >= 0 && previous != selectedPosition) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    @Override
    protected void clearSelectionState() {
        super.clearSelectionState();
        selectedPosition = -1;
    }

    @Override
    public void selectedNone() {
        super.selectedNone();
        ensureSelection();
    }

    /** The selected position, -1 for none. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected item, null for none. */
    public T getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < getItemCount() ? getItem(selectedPosition) : null;
    }
}
