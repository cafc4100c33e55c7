/*
 * Shows the profession categories as a selectable column, one row per RegisterWorkDataModel: its
 * profess.main label, a card tinted with the model's own color string, and its perfix text.
 * Tapping a row records profess.main in selectMain, passes that row's profess.sub list to
 * selectItemBlock and rebinds every row. Before any tap, row 0 is drawn as selected even though no
 * callback has fired. context must be set before holders are created.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.model.RegisterWorkDataModel

/**
 * 职业筛选列表视图
 */
class RegisterWorkLeftAdapter : RecyclerView.Adapter<RegisterWorkLeftAdapter.RegisterWorkLeftHolder>() {

    lateinit var context: Context

    var selectItemBlock: ((list: List<String>) -> Unit)? = null

    private var titleList: List<RegisterWorkDataModel> = emptyList()

    /**
     * Empty until the first tap. Rows are matched by profess.main, so categories with the same
     * main name show as selected together.
     */
    private var selectMain = ""

    class RegisterWorkLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterWorkLeftHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_view_register_work_left,parent, false)

        return RegisterWorkLeftHolder(view)
    }

    override fun onBindViewHolder(holder: RegisterWorkLeftHolder, position: Int) {

        if (position < titleList.size) {
            val model = titleList[position]

            holder.itemView.findViewById<TextView>(R.id.workLeftTextView).text = model.profess.main

            // Color.parseColor throws IllegalArgumentException when model.color is not a color
            // string it can read, which fails the bind.
            holder.itemView.findViewById<CardView>(R.id.workLeftCardView).setCardBackgroundColor(Color.parseColor(model.color))

            holder.itemView.findViewById<TextView>(R.id.workMainTextView).text = model.perfix
        }

        // With nothing selected yet, the first item is highlighted
        if (selectMain.isEmpty()) {
            // Here the chosen row takes #191919 and every other row takes the other color, the
            // reverse of how the city title adapter uses its two colors.
            if (position == 0) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.workLeftView).setBackgroundColor(Color.parseColor("#191919"))
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.workLeftView).setBackgroundColor(Color.parseColor("#FFE69BFF"))
            }
        } else {
            if (selectMain == titleList[position].profess.main) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.workLeftView)
                    .setBackgroundColor(Color.parseColor("#191919"))
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.workLeftView)
                    .setBackgroundColor(Color.parseColor("#FFE69BFF"))
            }
        }
        
        holder.itemView.setOnClickListener {

            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - holder.itemView.lastClickTime > 800 || holder.itemView is Checkable) {

                holder.itemView.lastClickTime = currentTimeMillis

                val model = titleList[position]

                selectMain = model.profess.main

                selectItemBlock?.invoke(model.profess.sub)

                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    fun refreshLeftItem(list: List<RegisterWorkDataModel>) {

        // selectMain survives the refresh, so the new list shows a selected row only if one of its
        // categories has the same main name.
        titleList = list

        notifyDataSetChanged()
    }

}
