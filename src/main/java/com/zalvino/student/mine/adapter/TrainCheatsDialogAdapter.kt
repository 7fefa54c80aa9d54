/*
 * Draws one numbered grid cell for each entry of a chapter and reports the tapped entry's index.
 * Each cell is the inflated root view cast to TextView, so layoutId must inflate a TextView. A
 * cell's background and text colour first follow its read state, and then the entry whose index
 * equals current is restyled on top.
 */
package com.zalvino.student.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.api.data.cheats.CheatsEntity

class TrainCheatsDialogAdapter(var mContext: Activity, var mList: ArrayList<CheatsEntity>, var current: Int, var layoutId: Int, var onDismissListener: TrainCheatsParentDialogAdapter.OnSelectListener) : RecyclerView.Adapter<TrainCheatsDialogAdapter.VH>() {
    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        return VH(view)

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val cheatsEntity = mList[position]
        (holder.itemView as TextView).setBackgroundResource(if (!cheatsEntity.read_state) R.drawable.gray_line__shape_2 else R.drawable.blue_fc_round_2)
        // This runs after the read-state background, so the current entry's outline replaces it;
        // swapping the order would lose the outline.
        if (current == cheatsEntity.index) {
            (holder.itemView as TextView).setBackgroundResource(R.drawable.blue_line_fc_round_2)
        }
        (holder.itemView as TextView).setTextColor(mContext.resources.getColor(if (!cheatsEntity.read_state) R.color.gray_99 else R.color.blue_main))
        // The current entry's text is blue whatever its read state; the label set next is index
        // plus one, so index 4 shows 5.
        if (current == cheatsEntity.index) {
            (holder.itemView as TextView).setTextColor(mContext.resources.getColor(R.color.blue_main))
        }
        (holder.itemView as TextView).text = (cheatsEntity.index + 1).toString()
        // A tap passes the entry's index in the full list, not its position in this grid, to the
        // listener.
        holder.itemView.setOnClickListener {
            onDismissListener.onDismissListener(cheatsEntity.index)
        }
    }

    class VH(item: View) : RecyclerView.ViewHolder(item) {

    }

}
