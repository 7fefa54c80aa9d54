/*
 * Binds ContractList entries into rows showing the contractor name and a signing state. Row taps
 * are reported by position through the itemclick callback, which the owner replaces after
 * construction.
 */
package com.zalvino.student.training_contract.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalvino.student.R
import com.zalvino.student.new_ui.bean.ContractList
import com.zalvino.student.utils.clickNoRepeat

import kotlinx.android.extensions.LayoutContainer

class TrainingContractAdapter(var mContext: Context, var mData: ArrayList<ContractList>) : RecyclerView.Adapter<TrainingContractAdapter.VH>() {


    /**
     * Defaults to a no-op, so taps before a handler is set are ignored.
     */
    var itemclick: (position: Int) -> Unit = {}
    override fun getItemCount() = mData.size


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_training_contract, parent, false))


    override fun onBindViewHolder(vh: VH, postion: Int) {
        var list = mData.get(postion)

        vh.tv_name?.text = "${list.ContractorName}"
        // SignStatus 1 shows the pending label in red; any other value, including 0, shows the
        // signed label in gray.
        vh.tv_state?.text = if (list.SignStatus == 1) "待签署" else "已签署"
        vh.tv_state?.setTextColor(mContext.resources.getColor(if (list.SignStatus == 1) R.color.red else R.color.gray_99))


        // Only the last row drops its divider: with 3 items, the row at position 2 hides it.
        vh.v_line?.visibility = if (postion == mData.size - 1) View.GONE else View.VISIBLE
        vh.itemView.clickNoRepeat {
            itemclick(postion)
        }
    }


    class VH(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        /**
         * Exposes the row view to the LayoutContainer extension so that synthetic view lookups
         * work on it.
         */
        override val containerView: View? = itemView
        var tv_name: TextView? = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_state: TextView? = itemView.findViewById<TextView>(R.id.tv_state)
        var v_line: View? = itemView.findViewById<View>(R.id.v_line)
        var tv_state_arrow: ImageView? = itemView.findViewById<ImageView>(R.id.tv_state_arrow)

    }


}
