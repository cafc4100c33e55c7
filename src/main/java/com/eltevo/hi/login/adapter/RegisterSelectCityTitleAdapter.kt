/*
 * Shows the top-level city groups and tracks the selected one by its name. Tapping a row stores
 * that name in selectTitle, passes the row's son list to selectTitleBlock and rebinds all rows so
 * the highlight moves. Before any tap, row 0 is highlighted but no callback has fired, so the
 * caller has to load the first group's children itself. context must be assigned before the
 * RecyclerView creates its first holder.
 */
package com.eltevo.hi.login.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.model.RegisterSelectCityListModel
import com.eltevo.hi.login.model.RegisterSelectCitySonModel

/**
 * 城市筛选列表视图
 */
class RegisterSelectCityTitleAdapter : RecyclerView.Adapter<RegisterSelectCityTitleAdapter.RegisterSelectCityTitleHolder>() {

    /**
     * Set by the caller. onCreateViewHolder reads it to inflate rows, so leaving it unassigned
     * throws there.
     */
    lateinit var context: Context

    var selectTitleBlock: ((title: List<RegisterSelectCitySonModel>) -> Unit)? = null

    var titleList: List<RegisterSelectCityListModel> = emptyList()

    /**
     * Empty means nothing has been chosen yet. Matching is by name, so if two groups share a name,
     * both rows highlight together.
     */
    private var selectTitle = ""

    class RegisterSelectCityTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterSelectCityTitleHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_view_register_select_image,parent, false)

        return RegisterSelectCityTitleHolder(view)
    }

    override fun onBindViewHolder(holder: RegisterSelectCityTitleHolder, position: Int) {

        if (position < titleList.size) {
            val model = titleList[position]
            holder.itemView.findViewById<TextView>(R.id.selectCityTextView).text = model.name
        }

        // With nothing selected yet, the first item is highlighted
        if (selectTitle.isEmpty()) {
            if (position == 0) {
                holder.itemView.findViewById<CardView>(R.id.selectCityCardView)
                    .setCardBackgroundColor(Color.parseColor("#FFE69BFF"))
            } else {
                holder.itemView.findViewById<CardView>(R.id.selectCityCardView)
                    .setCardBackgroundColor(Color.parseColor("#FF191919"))
            }
        } else {
            if (selectTitle == titleList[position].name) {
                holder.itemView.findViewById<CardView>(R.id.selectCityCardView)
                    .setCardBackgroundColor(Color.parseColor("#FFE69BFF"))
            } else {
                holder.itemView.findViewById<CardView>(R.id.selectCityCardView)
                    .setCardBackgroundColor(Color.parseColor("#FF191919"))
            }
        }
        
        holder.itemView.setOnClickListener { 
            
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - holder.itemView.lastClickTime > 800 || holder.itemView is Checkable) {
                holder.itemView.lastClickTime = currentTimeMillis
                
                val model = titleList[position]
                
                selectTitle = model.name

                selectTitleBlock?.invoke(model.son)

                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    fun refreshTitleItem(list: List<RegisterSelectCityListModel>) {

        // selectTitle is not reset here, so after a refresh the highlight follows the old name.
        // When no group in the new list carries that name, no row is highlighted at all.
        titleList = list

        notifyDataSetChanged()
    }
}
