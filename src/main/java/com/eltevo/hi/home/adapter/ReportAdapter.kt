/*
 * Shows a single-choice list of report reasons and records the chosen one. selected holds the
 * index and selectedStr the matching label. A tap updates both and redraws the list, so only the
 * tapped row shows as selected. Callers read selectedStr or selected to learn the choice.
 */
package com.eltevo.hi.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class ReportAdapter : RecyclerView.Adapter<ReportAdapter.ViewHolder>() {


    /**
     * Seven fixed labels; their order gives the indices that selected refers to.
     */
    var reports = listOf("发广告","骚扰辱骂","虚假照片","色情低俗","骗子","政治敏感内容","其他")

    var selected = 0

    /**
     * Kept equal to reports[selected]; both start at the first label.
     */
    var selectedStr = "发广告"


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_view_report, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = reports[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.optionsStr).setText(item)
        // Uses the view's selected state, so the layout's state drawables decide how the chosen
        // row looks.
        itemView.setSelected(selected == position)

        itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignore repeated taps within 800 ms
                val now = System.currentTimeMillis()
                if (now - itemView.lastClickTime > 800 || itemView is Checkable) {
                    itemView.lastClickTime = now
                    // Stores the position captured at bind. notifyDataSetChanged then rebinds
                    // every row, so the previously chosen row loses its selected state.
                    selected = position
                    selectedStr = item
                    notifyDataSetChanged()
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return reports.size
    }
}
