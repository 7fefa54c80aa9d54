/*
 * Shows one list row per key of a map from a name to its ErrorTopic list, displaying the key and
 * the size of its list. Row taps are reported to an optional listener along with the key and its
 * list. Both binding and tap handling find a row's key by counting through keySet in iteration
 * order. The two steps therefore pick the same key as long as the map is unchanged.
 */
package com.zalvino.student.errortopic.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.student.R;
import com.zalvino.student.errortopic.entity.ErrorTopic;

import java.util.HashMap;
import java.util.List;

public class TopicErrorMainAdapter extends RecyclerView.Adapter {

    private final HashMap<String, List<ErrorTopic>> listHashMap;
    private final Activity activity;
    /**
     * Package-private and may be null; taps are ignored until setItemclickListener supplies a
     * listener.
     */
    OnItemclickListener onItemclickListener;

    public TopicErrorMainAdapter(HashMap<String, List<ErrorTopic>> listHashMap, Activity activity) {
        this.listHashMap = listHashMap;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_error_topic, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        VH viewHolder = (VH) holder;
        // k counts keys from 1, so the key whose count equals position + 1 belongs to this row.
        // For example, position 2 matches the third key iterated. The loop still runs to the end
        // after the match.
        int k = 0;
        for (String key : listHashMap.keySet()) {
            k++;
            if (k == position + 1) {
                viewHolder.tv_name.setText(key);
                // Appending "" turns the size into text, so 5 becomes "5". setText with a bare int
                // would treat the number as a resource id.
                viewHolder.tv_number.setText(listHashMap.get(key).size() + "");
            }
        }
        // The lambda captures the bound position and recounts the keys when the row is tapped,
        // then passes the position, key and list to the listener.
        viewHolder.itemView.setOnClickListener(v -> {

            int k1 = 0;
            if (onItemclickListener != null) {
                for (String key : listHashMap.keySet()) {
                    k1++;
                    if (k1 == position + 1) {
                        onItemclickListener.setOnItemclickListener(position, key, listHashMap.get(key));
                    }

                }
            }

        });
    }

    public void setItemclickListener(OnItemclickListener onItemclickListener) {
        this.onItemclickListener = onItemclickListener;
    }

    @Override
    public int getItemCount() {
        // A null map gives zero rows; otherwise there is one row per key.
        return listHashMap == null ? 0 : listHashMap.size();
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_number)
        TextView tv_number;

        public VH(@NonNull View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Callback for row taps, receiving the row position, the map key and that key's ErrorTopic
     * list.
     */
    public interface OnItemclickListener {
        void setOnItemclickListener(int position, String key, List<ErrorTopic> errorTopic);
    }
}
