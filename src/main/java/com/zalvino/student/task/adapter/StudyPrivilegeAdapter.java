/*
 * RecyclerView adapter for a list of privilege service details, where each row shows an image
 * loaded through GlideHelper, the name and the description. Rows are separated by a divider that
 * is hidden on the last row, and addAll replaces the whole contents and redraws.
 */
package com.zalvino.student.task.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.task.entity.StudyPrivilegeServiceDetails;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class StudyPrivilegeAdapter extends RecyclerView.Adapter<StudyPrivilegeAdapter.StudyPrivilegeViewHolder> {

    /**
     * The adapter owns this list; addAll copies the elements in, so later changes to the caller's
     * list do not affect it.
     */
    private List<StudyPrivilegeServiceDetails> list = new ArrayList<>();

    @NonNull
    @Override
    public StudyPrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StudyPrivilegeViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(StudyPrivilegeViewHolder.ITEM_RESOURCE, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudyPrivilegeViewHolder studyPrivilegeViewHolder, int i) {
        // isLast is derived from the position, so only the final row hides its divider.
        studyPrivilegeViewHolder.bind(i, list.get(i), i == list.size() - 1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces rather than appends: it clears, copies and refreshes every row. Passing an empty
     * list has the same effect as clear().
     */
    public void addAll(List<StudyPrivilegeServiceDetails> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }

    public class StudyPrivilegeViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_RESOURCE = R.layout.item_study_privilege;

        private ImageView iv_privilege_icon;
        private TextView tv_line;
        private TextView tv_service_name;
        private TextView tv_service_details;
        private View view_line;

        public StudyPrivilegeViewHolder(View itemView) {
            super(itemView);
            iv_privilege_icon = itemView.findViewById(R.id.iv_privilege_icon);
            tv_line = itemView.findViewById(R.id.tv_line);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_service_details = itemView.findViewById(R.id.tv_service_details);
            view_line = itemView.findViewById(R.id.view_line);
        }

        public void bind(int position, StudyPrivilegeServiceDetails details, boolean isLast) {
            // The image reference goes to GlideHelper with img_default_image as the fallback
            // drawable.
            GlideHelper.loadIntoView(itemView.getContext(), details.image, iv_privilege_icon, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tv_service_name, details.name);
            TextViewUtils.setTextOrEmpty(tv_line, details.name);
            TextViewUtils.setTextOrEmpty(tv_service_details, details.description);
            // Visibility is set in both directions because holders are recycled, and a holder that
            // last showed the final row must show its divider again.
            view_line.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }
    }
}
