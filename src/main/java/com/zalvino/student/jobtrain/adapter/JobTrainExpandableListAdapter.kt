/*
 * Shows lessons as expandable groups and their sections as children, each child showing watch
 * progress and opening a video detail screen when tapped. A group row's arrow angle comes from
 * itemExpandList, keyed by the group position as a string, so the caller must fill that map for
 * every group before rows are drawn. A child row reads its watched and total amounts from static
 * maps on JobTrainVideoListActivity, keyed by the section's first video id. It turns them into a
 * percentage and whole minutes. Tapping a child asks the server for the section's video info and
 * starts the detail activity with the first item returned.
 */
package com.zalvino.student.jobtrain.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.xw.ext.http.retrofit.api.error.ApiException
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber
import com.zalvino.lib.common.ToastUtil
import com.zalvino.lib.common.view.RingPercentView
import com.zalvino.student.R
import com.zalvino.student.api.ServerApi
import com.zalvino.student.common.entity.JobTrainLesson
import com.zalvino.student.common.entity.JobTrainSection
import com.zalvino.student.common.entity.VideoInfo
import com.zalvino.student.jobtrain.activity.JobTrainVideoListActivity
import com.zalvino.student.jobtrain.activity.JobTrainVideoStudyDetailActivity

/**
 * mGroupArray is read directly on every call and never copied, so if the caller changes or
 * replaces it, the list only redraws after notifyDataSetChanged.
 */
class JobTrainExpandableListAdapter (var mGroupArray: List<JobTrainLesson> ,var mActivity: Activity,var itemExpandList: HashMap<String, Boolean>) : BaseExpandableListAdapter() {
    /**
     * 获取分组的个数
     */
    override fun getGroupCount(): Int {
        return mGroupArray.size
    }

    /**
     * 获取每个分组中子view的个数
     *
     * @param groupPosition 父条目的索引
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        // A lesson whose sections list is null counts as having zero children.
        return getChildrenRealCount(groupPosition)
    }

    /**
     * 获取分组所关联的数据
     *
     * @param groupPosition
     */
    override fun getGroup(groupPosition: Int): Any {
        return mGroupArray[groupPosition]
    }

    /**
     * 获取子项关联的数据
     *
     * @param groupPosition 父条目的索引
     * @param childPosition 子条目的索引
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // Returns null when the lesson has no sections list. A child index past the list's end
        // throws.
        return mGroupArray[groupPosition].sections?.get(childPosition)
    }

    /**
     * 获取分组的Id
     *
     * @param groupPosition 父条目的索引
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * 获取子项的Id
     *
     * @param groupPosition 父条目的索引
     * @param childPosition 子条目的索引
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Child ids are just positions, so they repeat across groups. Because hasStableIds returns
        // false, the list does not rely on them staying fixed.
        return childPosition.toLong()
    }

    /**
     * 是否需要使用ID的值作为数据的唯一标识符
     *  属性值：true    使用ID的值作为数据的唯一标识符
     *  属性值：false   使用数据在数据源中的索引的值作为数据的唯一标识；实际开发是尽量使用false
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * 设置父条目的样式
     *
     * @param groupPosition 父条目的索引
     * @param isExpanded    当前条目是否展开
     * @param convertView   复用的View
     * @param parent        父容器
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            // The layout is inflated without a parent, so layout params on the XML root are not
            // applied.
            view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_teaching_outline_parent_v2, null)
        }

        val holder: GroupViewHolder

        // The holder is cached in the view's tag so that recycled rows skip the findViewById
        // lookups.
        if (view?.getTag() == null) {
            holder = GroupViewHolder()
            holder.tv_title = view?.findViewById<TextView>(R.id.tv_title)
            holder.iv_arrow = view?.findViewById<ImageView>(R.id.iv_arrow)
            view?.setTag(holder)
        } else {
            holder = view?.getTag() as GroupViewHolder
        }

        val course = mGroupArray.get(groupPosition)
        // For example, position 0 and the name "Safety" give "1.Safety".
        holder.tv_title!!.text = "${groupPosition + 1}.${course.name}"

        // The !! throws if this group's position has no key in itemExpandList. The arrow is turned
        // 180° when the stored value is false, and back when it is true.
        holder.iv_arrow!!.rotation = if (!itemExpandList["" + groupPosition]!!) 180f else 0f


        return view
    }

    /**
     * 获取子项样式
     *
     * @param groupPosition 父条目的索引
     * @param childPosition 子条目的索引
     * @param isLastChild   是否是最后的子条目
     * @param convertView   复用的View
     * @param parent        父容器
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_job_teaching_outline_child_v2, null)
        }

        val holder: ChildViewHolder

        if (view?.getTag() == null) {
            holder = ChildViewHolder()
            holder.rpv_progress = view?.findViewById<RingPercentView>(R.id.rpv_progress)
            holder.tv_progress = view?.findViewById<TextView>(R.id.tv_progress)
            holder.tv_title = view?.findViewById<TextView>(R.id.tv_title)
            holder.tv_min = view?.findViewById<TextView>(R.id.tv_min)
            holder.view_bottom_line=view?.findViewById(R.id.view_bottom_line)
            view?.setTag(holder)
        } else {
            holder = view?.getTag() as ChildViewHolder
        }

        val course = mGroupArray.get(groupPosition)
        val section=course.sections!!.get(childPosition)

        // The ring is reset to 0 first, so a recycled row never briefly shows the previous
        // section's value.
        holder.rpv_progress!!.setFirstProress(0, false, false)

        val videos = section.video_ids
        // Only the first video's id drives the progress shown. A null or empty video_ids list gives
        // the key "null".
        val videoId = videos?.firstOrNull().toString()

        // A video id missing from either map counts as 0.
        val longTotalMin = if (JobTrainVideoListActivity.totalMinMap.containsKey(videoId)) 	JobTrainVideoListActivity.totalMinMap[videoId]	else 0L
        val recordMin = if (JobTrainVideoListActivity.recordMinMap.containsKey(videoId)) 	JobTrainVideoListActivity.recordMinMap[videoId]		else 0L

        var percent: Double

        // Both amounts must be positive, otherwise the result is 0. For example, 1800 recorded of
        // 3600 total gives 50.0.
        percent = if (longTotalMin!! > 0 && recordMin!! > 0) {
            recordMin.toDouble() / longTotalMin.toDouble() * 100.0
        } else {
            0.0
        }

        // Capped at 100 so that a recorded amount above the total still shows a full ring. toInt
        // truncates, so 99.9 is shown as 99.
        percent = if (percent > 100) 100.0 else percent
        val intP = percent.toInt()
        holder.rpv_progress!!.setFirstProress(intP, false, false)
        val strP = "$intP%"
        holder.tv_progress!!.text = strP

        val videoName = section.name

        // Values under 60 give 0, and larger ones use integer division by 60. For example,
        // recorded 150 and total 3600 give studyTime 2 and leftTime 60 - 2 = 58.
        val studyTime: Long = if (recordMin!! >= 60) (recordMin / 60) else 0
        val leftTime: Long = if (longTotalMin >= 60) (longTotalMin / 60 - studyTime) else 0

        holder.tv_title!!.text = videoName.toString()

        holder.tv_min?.let {
            // A negative remaining time, which occurs when the watched time exceeds the total, is
            // shown as 0.
            it.text = StringBuilder().append("已观看").append(studyTime).append("分钟，剩余").append(if (leftTime < 0) 0L else leftTime).append("分钟").toString()
        }

        // The separator line is hidden under the last child of each group.
        holder.view_bottom_line!!.visibility=if(isLastChild) View.GONE else View.VISIBLE

        // The listener is set again on every bind, so a recycled row opens the section it
        // currently shows.
        view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                gotoDetail(section)
            }
        })

        return view
    }

    /**
     * 设置子项是否可选中
     *
     * @param groupPosition 父条目的索引
     * @param childPosition 子条目的索引
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * 获取每个父条目中子条目 的实际个数
     */
    fun getChildrenRealCount(groupPosition: Int): Int {
        // An out-of-range group position throws instead of returning 0.
        val item = mGroupArray.get(groupPosition)
        return item.sections?.size ?: 0
    }

    class GroupViewHolder {
        var tv_title: TextView? = null
        var iv_arrow: ImageView? = null
    }

    class ChildViewHolder {
        var rpv_progress: RingPercentView? = null
        var tv_progress: TextView? = null
        var tv_title: TextView? = null
        var tv_min: TextView? = null
        var view_bottom_line: View? = null
    }

    fun gotoDetail(section: JobTrainSection?) {

        // Every video id of the section is sent as a string. A null section or null id list sends
        // an empty list.
        val videoInfoList = ArrayList<String>()

        section?.video_ids?.map {
            it -> videoInfoList.add(it.toString())
        }

        // The result comes back through the subscriber. An error shows its text in a toast, and an
        // empty list shows a "no video data" toast. Otherwise only the first VideoInfo is passed
        // to the detail activity.
        ServerApi.getVideoInfoList(videoInfoList, object : ApiExceptionSubscriber<List<VideoInfo>>() {
            override fun onError(ex: ApiException) {
                ToastUtil.showToast(mActivity, ex.toString())
            }

            override fun onNext(videoInfos: List<VideoInfo>?) {
                if(videoInfos!=null && videoInfos.size==0){
                    ToastUtil.showToast(mActivity, "暂无视频数据")
                    return
                }

                JobTrainVideoStudyDetailActivity.start(mActivity, videoInfos?.get(0)!!)
            }
        })
    }
}
