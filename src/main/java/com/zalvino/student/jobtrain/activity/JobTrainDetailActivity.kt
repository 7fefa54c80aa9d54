/*
 * Shows a total training duration and a list of per-item training durations passed in through
 * start. The data lives in companion fields that the adapter reads directly. start fills these
 * fields and also puts copies in the Intent. onCreate copies the values back from the Intent
 * before onListener builds the views. Each entry is a "title:seconds" string. Durations under 60
 * show as seconds, and longer ones as whole minutes using integer division.
 */
package com.zalvino.student.jobtrain.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.common.base.view.BaseActivity
import com.zalvino.student.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_job_train_show_detail.*

class JobTrainDetailActivity : BaseActivity() {
    companion object {
        /**
         * These fields hold the data for the adapter. start also puts it in the Intent, and
         * onCreate reloads it from there, so a restored process sees the same values.
         */
        var list = ArrayList<String>()
        var duration: Long = 0
        fun start(mActivity: Activity, data: ArrayList<String>, durations: Long) {
            val intent = Intent(mActivity, JobTrainDetailActivity::class.java)
            // The list is replaced rather than appended to, so entries from an earlier launch
            // don't remain.
            list.clear()
            list.addAll(data)
            duration = durations
            intent.putStringArrayListExtra("list", ArrayList(list))
            intent.putExtra("duration", durations)
            mActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.activity_job_train_show_detail)
        // If the extra is missing, the list keeps whatever start last stored.
        intent.getStringArrayListExtra("list")?.let {
            // The copy is taken before list.clear(), so the source survives even if it is the same
            // object as list.
            val saved = ArrayList(it)
            list.clear()
            list.addAll(saved)
        }
        // If the extra is absent, this falls back to the current companion value.
        duration = intent.getLongExtra("duration", duration)
        onListener()
    }

    fun onListener() {
        lay_title_bar.setLeftLayoutClickListener { finish() }
        // Example: 45 gives "45秒", and 150 gives "2分钟" because 150 / 60 = 2 and the remainder is
        // dropped.
        tv_min.text = "累计时长:" + if (duration < 60) "${duration}秒" else "${duration / 60}分钟"
        xry.layoutManager = LinearLayoutManager(this)
        xry.adapter = JobTrainDetailAdapter(this)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var tv_title: TextView? = view.findViewById(R.id.tv_title)
        var tv_min: TextView? = view.findViewById(R.id.tv_min)
        var v: View? = view.findViewById(R.id.v)
    }

    class JobTrainDetailAdapter(var mActivity: Activity) : RecyclerView.Adapter<VH>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobTrainDetailActivity.VH {
            return VH(LayoutInflater.from(mActivity).inflate(R.layout.item_jobtrain_detail, parent, false))
        }

        override fun getItemCount(): Int {
            // The count comes from the shared companion list, so it reflects the most recent start
            // or onCreate.
            return list.size
        }

        override fun onBindViewHolder(vh: JobTrainDetailActivity.VH, position: Int) {
            // Example: "A:90" becomes the title "A" and 90 seconds, which shows as 1 minute.
            val listt = list[position].split(":")
            vh.tv_title?.text = listt[0]
            vh.tv_min?.text = "有效培训时长:" + if (listt[1].toLong() < 60) "${listt[1].toLong()}秒" else "${listt[1].toLong() / 60}分钟"
            // v is hidden only on the last row.
            vh.v?.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
        }
    }
}
