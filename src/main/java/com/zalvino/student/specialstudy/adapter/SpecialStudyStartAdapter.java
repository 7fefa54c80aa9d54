/*
 * Lists special-study categories in a RecyclerView, one row per SpecialType. Each row shows its
 * one-based position, the category name, an optional tag and how many topics the category has. The
 * topic count comes from a map from category id to topic list. A tap passes the row's topic list
 * and name to an optional listener. Two helper methods read per-position names and flags from
 * UserInfoPrefs, with defaults for positions that have no entry.
 */
package com.zalvino.student.specialstudy.adapter;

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
import com.zalvino.student.new_ui.bean.SpecialType;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;

import java.util.HashMap;
import java.util.List;

public class SpecialStudyStartAdapter extends RecyclerView.Adapter {

    private final List<SpecialType> data;
    private final Activity activity;
    OnItemclickListener onItemclickListener;

    /**
     * The constructor copies the caller's entries in here, so later additions or removals in the
     * caller's map do not appear in this one, but the lists themselves are shared.
     */
    HashMap<Long, List<Topic>> takeEntityHashMap = new HashMap<>();

    public SpecialStudyStartAdapter(List<SpecialType> data, HashMap<Long, List<Topic>> takeEntityHashMap, Activity activity) {
        this.data = data;
        this.activity = activity;
        this.takeEntityHashMap.putAll(takeEntityHashMap);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_special_study, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        VH vh = (VH) holder;
        // Positions are zero-based, so the first row shows "1".
        vh.tv_position.setText((position + 1) + "");
        vh.tv_tag.setVisibility(data.get(position).getTages() ? View.VISIBLE : View.GONE);
        // The divider is hidden only under the last row; for a list of 5 rows, position 4 hides
        // it.
        vh.v_line.setVisibility(position == (data.size() - 1) ? View.GONE : View.VISIBLE);
        // Every SpecialType id in data needs an entry in the map, since the row count is the size
        // of the list found for that id.
        vh.tv_count.setText(takeEntityHashMap.get(data.get(position).getId()).size() + "题");
        vh.tv_title.setText(data.get(position).getName());

        // The listener is read when the click happens, not when the row is bound, so a listener
        // set after binding still receives clicks.
        vh.itemView.setOnClickListener(v -> {
            if (onItemclickListener != null) {
                onItemclickListener.setOnItemclickListener(position, takeEntityHashMap.get(data.get(position).getId()),data.get(position).getName());
            }
        });
    }

    public void setItemclickListener(OnItemclickListener onItemclickListener) {
        this.onItemclickListener = onItemclickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return data == null ? 0 : data.size();
    }


    /**
     * Looks up a display name by position in the stored map, and returns "--" for a position that
     * has no entry.
     */
    public String checkName(Integer pos) {
        HashMap<Integer, String> nameMap = UserInfoPrefs.getInstance().getSpecialTopicStudyType();
        String name;
        if (nameMap.containsKey(pos)) {
            name = nameMap.get(pos);
        } else {
            name = "--";
        }
        return name;
    }

    /**
     * Returns the stored flag for this position, or false when the position has no entry.
     */
    public boolean checkShow(Integer pos) {
        boolean showMap;
        HashMap<Integer, Boolean> showMaps = UserInfoPrefs.getInstance().getSpecialTopicStudyTypeSelected();
        if (showMaps.containsKey(pos)) {
            showMap = showMaps.get(pos);
        } else {
            showMap = false;
        }
        return showMap;
    }

    class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_position)
        TextView tv_position;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.tv_tag)
        TextView tv_tag;
        @BindView(R.id.v_line)
        View v_line;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked row's position, its topic list from the map and its category name.
     */
    public interface OnItemclickListener {
        void setOnItemclickListener(int position, List<Topic> list,String name);
    }


}
