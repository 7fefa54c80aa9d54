/*
 * Lists the modules of one skill as rows with an icon, a name and a done or pending state. It
 * reads two lists by the same index: carFeel_modules1 gives code, name, id and video ids, and
 * modules gives the level. The row count comes from carFeel_modules1, so modules must be at least
 * as long and in the same order. The icon URL is built from the module code. Tapping a row that
 * has video ids builds a video URL from the first id and hands it, with the icon URL and the skill
 * id, to ServerApi.querySkillJsonData.
 */
package com.zalvino.student.skill.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.skill.SkillSubjectDataEntity;
import com.zalvino.student.carfeel.entity.CarfeelExamModule;
import com.zalvino.student.utils.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class SkillVideoItemAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final List<CarfeelExamModule> carFeel_modules1;
    /**
     * Not final because setModules refills it; it is the same list object the caller passed in.
     */
    private ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules;
    private final int skillid;
    public ItemClickListener itemClickListener;

    public SkillVideoItemAdapter(Activity activity, ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules, List<CarfeelExamModule> carFeel_modules1,int skillid) {
        this.activity = activity;
        this.modules = modules;
        this.carFeel_modules1 = carFeel_modules1;
        this.skillid = skillid;
    }

    /**
     * Empties and refills the held list in place, so the caller's original list changes too; each
     * step is followed by a full rebind.
     */
    public void setModules(ArrayList<SkillSubjectDataEntity.SkillsBean.ModulesBean> modules) {
        this.modules.clear();
        notifyDataSetChanged();
        this.modules.addAll(modules);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_skill_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder VHbase, int position) {
        SkillVideoItemAdapter.VH VH = (SkillVideoItemAdapter.VH) VHbase;
        CarfeelExamModule carFeel_modules = carFeel_modules1.get(position);
        SkillSubjectDataEntity.SkillsBean.ModulesBean modulesBean = modules.get(position);
        String url = "http://cdn.example/app/findSkill/release/img/" + carFeel_modules.getCode() + ".png";
        GlideHelper.loadIntoView(activity, url, VH.iv_icon, R.drawable.img_default_image);
        // Level 0 selects tv_state and shows the first label, and a positive level selects
        // iv_skill_state and shows the second. A negative level selects neither view yet still
        // shows the second label.
        VH.tv_state.setSelected(modulesBean.getLevel() == 0);
        VH.tv_state.setText(modulesBean.getLevel() == 0 ? "待完成" : "已完成");
        VH.iv_skill_state.setSelected(modulesBean.getLevel() > 0);
        VH.tv_name.setText(carFeel_modules.getName());
        // Done modules (level above 0) use gray_99 text and pending ones use gray_33, matching the
        // colours of the subject list.
        VH.tv_name.setTextColor(activity.getResources().getColor(modulesBean.getLevel() > 0 ? R.color.gray_99 : R.color.gray_33));
        VH.itemView.setOnClickListener(v -> {
            // A null or empty video id list shows a toast and stops, so get(0) below never runs on
            // an empty list.
            if (carFeel_modules.getVideo_ids() == null || carFeel_modules.getVideo_ids().size() == 0) {
                ToastUtil.showToast(activity, "视频资源获取失败，请重试");
                return;
            }
            // Only the first video id is used, both for the mp4 URL and as the id passed on.
            String playurl = "http://cdn.example/app/findSkill/release/video/" + carFeel_modules.getVideo_ids().get(0) + ".mp4";
            ServerApi.querySkillJsonData(carFeel_modules.getVideo_ids().get(0) + "", playurl, activity, carFeel_modules.getName(), carFeel_modules.id, url,skillid);
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts carFeel_modules1, not modules; a null list gives zero rows.
        return carFeel_modules1 == null ? 0 : carFeel_modules1.size();
    }


    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_state)
        TextView tv_state;
        @BindView(R.id.parent)
        RelativeLayout parent;
        @BindView(R.id.iv_skill_state)
        ImageView iv_skill_state;
        @BindView(R.id.tv_name)
        TextView tv_name;

        public VH(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void setOnItemClickListener(int position);
    }
}
