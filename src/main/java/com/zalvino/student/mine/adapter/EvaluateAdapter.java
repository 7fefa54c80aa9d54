/*
 * Adapter for a list of evaluation rows backed by a list of strings. The row count follows the
 * list's size. Each row is inflated from one item layout and wrapped in a holder bound with
 * ButterKnife. Binding attaches a click handler to the row but reads no data from the list.
 */
package com.zalvino.student.mine.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zalvino.student.R;

import java.util.ArrayList;

public class EvaluateAdapter extends RecyclerView.Adapter {

    private final Activity activity;

    private final ArrayList<String> mList;

    public EvaluateAdapter(Activity activity, ArrayList<String> mList) {
        this.activity = activity;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the activity's inflater with the parent only for layout params, without attaching,
        // since RecyclerView adds the view itself.
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        VH vh = (VH) holder;

        vh.itemView.setOnClickListener(v -> {
        });
    }

    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void setOnItemClickListener(int position);
    }
}
