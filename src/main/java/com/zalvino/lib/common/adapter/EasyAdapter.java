package com.zalvino.lib.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that handles row selection by taps. In {@link SelectMode#CLICK} (the
 * default) taps select nothing; in SINGLE_SELECT a tap selects that row (another tap on it
 * deselects it when allowed); in MULTI_SELECT a tap toggles the row and the selected positions
 * are kept in the order they were picked. Every bind sets the row view's selected state before
 * {@link #whenBindViewHolder} runs, so holders read {@code itemView.isSelected()}. A listener that
 * returns false refuses the change made by the tap.
 */
public abstract class EasyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public enum SelectMode {
        /** Taps select nothing. */
        CLICK,
        /** At most one row selected. */
        SINGLE_SELECT,
        /** Any number of rows selected. */
        MULTI_SELECT
    }

    /** What caused a selection change in multi mode. */
    public enum Operation {
        /** A tap on a row, or a single setSelected call. */
        ORDINARY,
        /** All rows selected at once. */
        ALL_SELECTED,
        /** Every row's selection reversed. */
        REVERSE_SELECTED,
        /** All selections cleared. */
        ALL_CANCEL
    }

    public interface OnItemSingleSelectListener {
        /** @return false to refuse the change */
        boolean onSelected(int itemPosition, boolean isSelected);
    }

    public interface OnItemMultiSelectListener {
        /** @return false to refuse the change */
        boolean onSelected(Operation operation, int itemPosition, boolean isSelected);
    }

    private SelectMode selectMode = SelectMode.CLICK;
    private boolean canCancelSelected = true;
    private int singleSelected = -1;
    private final List<Integer> multiSelected = new ArrayList<>();
    private OnItemSingleSelectListener onItemSingleSelectListener;
    private OnItemMultiSelectListener onItemMultiSelectListener;

    /** Fills the row; itemView.isSelected() already tells whether it is selected. */
    public abstract void whenBindViewHolder(VH holder, int position);

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setSelected(isSelected(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                onItemClick(pos);
            }
        });
        whenBindViewHolder(holder, position);
    }

    private void onItemClick(int position) {
        switch (selectMode) {
            case SINGLE_SELECT:
                if (singleSelected == position) {
                    if (canCancelSelected) {
                        setSingle(-1, position, false, true);
                    }
                } else {
                    setSingle(position, position, true, true);
                }
                break;
            case MULTI_SELECT:
                setMulti(position, !multiSelected.contains(position), true);
                break;
            default:
                break;
        }
    }

    /**
     * Single mode: makes newSelected the selection (-1 for none); changedPosition/selected are
     * what the listener hears.
     */
    private void setSingle(int newSelected, int changedPosition, boolean selected, boolean callListener) {
        int previous = singleSelected;
        singleSelected = newSelected;
        if (callListener && onItemSingleSelectListener != null
                && !onItemSingleSelectListener.onSelected(changedPosition, selected)) {
            singleSelected = previous;
            return;
        }
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (newSelected >= 0) {
            notifyItemChanged(newSelected);
        }
    }

    private void setMulti(int position, boolean selected, boolean callListener) {
        boolean wasSelected = multiSelected.contains(position);
        if (wasSelected == selected) {
            return;
        }
        if (selected) {
            multiSelected.add(position);
        } else {
            multiSelected.remove(Integer.valueOf(position));
        }
        if (callListener && onItemMultiSelectListener != null
                && !onItemMultiSelectListener.onSelected(Operation.ORDINARY, position, selected)) {
            if (selected) {
                multiSelected.remove(Integer.valueOf(position));
            } else {
                multiSelected.add(position);
            }
            return;
        }
        notifyItemChanged(position);
    }

    public void setSelectMode(SelectMode selectMode) {
        this.selectMode = selectMode == null ? SelectMode.CLICK : selectMode;
        singleSelected = -1;
        multiSelected.clear();
        notifyDataSetChanged();
    }

    public SelectMode getSelectMode() {
        return selectMode;
    }

    /** Whether a tap on the selected row deselects it in single mode (default true). */
    public void setCanCancelSeleceted(boolean canCancelSelected) {
        this.canCancelSelected = canCancelSelected;
    }

    public void setOnItemSingleSelectListener(OnItemSingleSelectListener listener) {
        this.onItemSingleSelectListener = listener;
    }

    public void setOnItemMultiSelectListener(OnItemMultiSelectListener listener) {
        this.onItemMultiSelectListener = listener;
    }

    public boolean isSelected(int position) {
        if (selectMode == SelectMode.SINGLE_SELECT) {
            return singleSelected == position;
        } else if (selectMode == SelectMode.MULTI_SELECT) {
            return multiSelected.contains(position);
        }
        return false;
    }

    /** The selected position in single mode, -1 for none. */
    public int getSingleSelectedPosition() {
        return singleSelected;
    }

    /** Same as {@link #getSingleSelectedPosition()}. */
    public int getSingleSelected() {
        return singleSelected;
    }

    /** The selected positions in multi mode, earliest pick first (a copy). */
    public List<Integer> getMultiSelectedPosition() {
        return new ArrayList<>(multiSelected);
    }

    /** Selects the positions without telling the listener. */
    public void setSelected(int... positions) {
        setSelected(false, positions);
    }

    /** Selects the positions, telling the listener when callListener is set. */
    public void setSelected(boolean callListener, int... positions) {
        if (positions == null) {
            return;
        }
        for (int position : positions) {
            setSelected(true, callListener, position);
        }
    }

    /**
     * Selects or deselects one position, telling the listener when callListener is set. In
     * single mode selecting replaces the current selection.
     */
    public void setSelected(boolean selected, boolean callListener, int position) {
        if (position < 0) {
            return;
        }
        if (selectMode == SelectMode.SINGLE_SELECT) {
            if (selected) {
                if (singleSelected != position) {
                    setSingle(position, position, true, callListener);
                }
            } else if (singleSelected == position) {
                setSingle(-1, position, false, callListener);
            }
        } else if (selectMode == SelectMode.MULTI_SELECT) {
            setMulti(position, selected, callListener);
        }
    }

    /** Multi mode: selects every row. */
    public void selectAll() {
        if (selectMode != SelectMode.MULTI_SELECT) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (!multiSelected.contains(i)) {
                multiSelected.add(i);
            }
        }
        if (onItemMultiSelectListener != null) {
            onItemMultiSelectListener.onSelected(Operation.ALL_SELECTED, -1, true);
        }
        notifyDataSetChanged();
    }

    /** Deselects everything. */
    public void clearSelected() {
        singleSelected = -1;
        multiSelected.clear();
        if (selectMode == SelectMode.MULTI_SELECT && onItemMultiSelectListener != null) {
            onItemMultiSelectListener.onSelected(Operation.ALL_CANCEL, -1, false);
        }
        notifyDataSetChanged();
    }
}
