/*
 * Lists chapter titles, each with a seven-column grid of that chapter's entries, and reports a tap
 * as the title position plus the entry's index in the full list. Every bind rebuilds the filtered
 * sublist and a new TrainCheatsDialogAdapter, passing current along so the child grid can mark
 * that entry.
 */
package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity
import com.zalvino.student.mine.widget.CheatsMenuDailog

class TrainCheatsParentDialogAdapter(var mContext: Activity, var mTitle: ArrayList<CheatsEntity>, var mList: ArrayList<CheatsEntity>, var current: Int, var onDismissListener: CheatsMenuDailog.OnDismissListener) : RecyclerView.Adapter<TrainCheatsParentDialogAdapter.VH>() {
    override fun getItemCount(): Int {
        return mTitle.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_train_cheats_parent, parent, false)
        return VH(view)

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.tv_name?.text = mTitle[position].title.toString()
        holder.ry?.layoutManager = GridLayoutManager(mContext, 7)
        //筛选属于当前章节的秘籍，并记录其在完整列表中的下标
        var list = ArrayList<CheatsEntity>()
        // Example: with chapter_ids [A, A, B] and the title at this position having cheats_id B,
        // only the third entry is kept, and its index becomes 2.
        mList.forEachIndexed { index, cheatsEntity ->
            if (cheatsEntity.chapter_id == mTitle[position].cheats_id) {
                // This writes to the entity object held in mList itself, so the child adapter and
                // later binds see the same index value.
                cheatsEntity.index = index
                list.add(cheatsEntity)
            }
        }
        holder.ry?.adapter = TrainCheatsDialogAdapter(mContext, list, current, R.layout.adapter_train_cheats_dialog, object : TrainCheatsParentDialogAdapter.OnSelectListener {
            override fun onDismissListener(result_index: Int) {
                // In the example above, with the title at position 1, a tap calls the outer
                // listener with (1, 2); position is the value captured when this row was bound.
                onDismissListener.onDismissListener(position, result_index)
            }
        })
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {

        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var ry = itemView.findViewById<RecyclerView>(R.id.mRecyclerView)

    }

    /**
     * The child grid uses this callback to hand back the tapped entry's index in the full list.
     */
    interface OnSelectListener {
        fun onDismissListener(result_index: Int)
    }

}
