/*
 * Shows one row per chapter entry, fills in its images, counts and progress text, and opens that
 * chapter's detail page when the row is tapped. The activity, list and row layout come in through
 * the constructor. onCreateViewHolder inflates layoutId, and VH looks up the row's views once.
 * onBindViewHolder then fills those views by position and attaches the tap handler. A tap on a
 * chapter with no items only shows a toast; for a chapter with nothing read, the stored last index
 * is first set to 0 before the detail page starts.
 */
package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalvino.lib.common.ToastUtil
import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.ChapterCheatsEntity
import com.zalvino.student.mine.view.TrainCheatsDetailPageActiviy
import com.zalvino.student.prefs.UserInfoPrefs
import com.zalvino.student.utils.GlideHelper

class TrainCheatsAdapter(var mContext: Activity, var mList: ArrayList<ChapterCheatsEntity>, var layoutId: Int) : RecyclerView.Adapter<TrainCheatsAdapter.VH>() {

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val chapterEntity = mList[position]
        // Hides the divider on the final row only: with 5 entries, position 4 gets GONE and
        // positions 0 to 3 stay VISIBLE.
        holder.v_line?.visibility = if (position == mList.size - 1) View.GONE else View.VISIBLE
        // The same url is loaded into all three image views, each with the default image as its
        // placeholder.
        GlideHelper.loadIntoView(mContext, chapterEntity.url.toString(), holder.iv_logo, R.drawable.img_default_image)
        GlideHelper.loadIntoView(mContext, chapterEntity.url.toString(), holder.iv_logo2, R.drawable.img_default_image)
        GlideHelper.loadIntoView(mContext, chapterEntity.url.toString(), holder.iv_logo3, R.drawable.img_default_image)
        holder.tv_number?.text = chapterEntity.total.toString()
        holder.tv_name?.text = chapterEntity.name.toString()
        // The message carries both counts, so for total 10 and readCount 3 it states 10 items in
        // all and 3 done.
        holder.tv_msg?.text = "共" + chapterEntity.total + "道题，您已经完成" + chapterEntity.readCount + "道题"
        holder.itemView.setOnClickListener {
            if (chapterEntity.total == 0) {
                ToastUtil.showToast(mContext, "当前分类暂无秘籍~")
            } else {
                // Only chapters whose readCount is 0 get their stored last index set to 0; any
                // other chapter keeps whatever index was saved for it before.
                if (chapterEntity.readCount == 0){
                    UserInfoPrefs.getInstance().setLastCheatsIndex(chapterEntity.cheatsId.toInt(),0)
                }
                TrainCheatsDetailPageActiviy.start(mContext, chapterEntity.cheatsId.toInt(), chapterEntity.name.toString())
            }
        }

    }


    /**
     * Views are looked up once per holder, and the bind step reaches them through safe calls.
     */
    class VH(item: View) : RecyclerView.ViewHolder(item) {
        var v_line = item.findViewById<View>(R.id.v_line)
        var iv_logo = item.findViewById<ImageView>(R.id.iv_logo)
        var iv_logo2 = item.findViewById<ImageView>(R.id.iv_logo2)
        var iv_logo3 = item.findViewById<ImageView>(R.id.iv_logo3)
        var tv_number = item.findViewById<TextView>(R.id.tv_number)
        var tv_name = item.findViewById<TextView>(R.id.tv_name)
        var tv_msg = item.findViewById<TextView>(R.id.tv_msg)

    }


}
