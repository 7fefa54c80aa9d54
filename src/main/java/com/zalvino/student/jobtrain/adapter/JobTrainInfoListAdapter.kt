/*
 * Lists job-training class records whose training photos were flagged, one row per record in
 * mUnfinishedclassHours. Each row builds a message from the record's subject and duration. Each
 * row also has a button that starts face recognition for that record's _id with the flag true.
 */
package com.zalvino.student.jobtrain.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.lib.common.utils.TextViewUtils
import com.zalvino.student.R
import com.zalvino.student.api.data.jobtrain.JobTrainDB
import com.zalvino.student.jobtrain.activity.JobTrainFaceRecognitionActivity

import kotlinx.android.extensions.LayoutContainer

class JobTrainInfoListAdapter(var mActivity: Activity, var mUnfinishedclassHours: List<JobTrainDB>)
    : RecyclerView.Adapter<JobTrainInfoListAdapter.InfoViewHolder>() {

    /**
     * containerView defaults to itemView to satisfy LayoutContainer, and tv_content is looked up
     * once, when the holder is created.
     */
    class InfoViewHolder(itemView: View, override val containerView: View? = itemView) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        var tv_content: TextView? = itemView.findViewById<TextView>(R.id.tv_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): InfoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_class_hour_unfinished_info, parent, false)
        return InfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {

        val classHour = mUnfinishedclassHours[position]
        // A subject of 1 gives 科目一, and any other value gives 科目四.
        TextViewUtils.setTextOrEmpty(holder.tv_content!!,
                "您上次从业练习${if (classHour.subject == 1L) "科目一" else "科目四"}${calculateClassTimeMinutes(classHour)}培训照片有异常")
        // The button is looked up on every bind, and its listener is replaced, so the click always
        // refers to the record now bound at this position.
        holder.itemView.findViewById<View>(R.id.btn_handle).setOnClickListener {
            JobTrainFaceRecognitionActivity.start(mActivity, true, classHour._id)

        }
    }

    fun calculateClassTimeMinutes(classHour: JobTrainDB): String {
        // Durations of 60 or more are divided by 60, truncated and labelled as minutes. Shorter
        // ones are shown as they are and labelled as seconds. For example, 150 gives "2分钟" and 45
        // gives "45秒".
        return if (classHour.duration >= 60) "${(classHour.duration / 60).toInt()}分钟" else "${classHour.duration}秒"
    }

    override fun getItemCount(): Int {
        return mUnfinishedclassHours.size
    }

}
