/*
 * Displays a list of chosen city names and lets the user remove one by tapping it. Data enters
 * through refreshCityResult, which copies it into cityArray. Each accepted tap deletes that row,
 * hands the shortened list to selectResultItemBlock and redraws every row.
 */
package com.eltevo.hi.login.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

/**
 * 城市筛选结果列表视图
 */
class RegisterSelectCityResultAdapter : RecyclerView.Adapter<RegisterSelectCityResultAdapter.RegisterSelectCityResultHolder>() {

    /**
     * Called after each removal with cityArray itself, not a copy, so the receiver sees any later
     * change the adapter makes to it.
     */
    var selectResultItemBlock: ((cityArray: List<String>) -> Unit)? = null

    var cityArray: MutableList<String> = ArrayList()

    class RegisterSelectCityResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterSelectCityResultHolder {
        val view = View.inflate(parent.context, R.layout.item_view_register_result_image, null)
        return RegisterSelectCityResultHolder(view)
    }

    override fun onBindViewHolder(holder: RegisterSelectCityResultHolder, position: Int) {

        val resultContentTextView = holder.itemView.findViewById<TextView>(R.id.resultContentTextView)
        resultContentTextView.text = cityArray[position]

        holder.itemView.setOnClickListener {

            // Ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable item view skips the time check. Otherwise, if the stored time is 1000
            // ms, a tap at 1500 is dropped and one at 1900 goes through.
            if (currentTimeMillis - holder.itemView.lastClickTime > 800 || holder.itemView is Checkable) {
                holder.itemView.lastClickTime = currentTimeMillis

                cityArray.removeAt(position)

                selectResultItemBlock?.invoke(cityArray)

                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return cityArray.size
    }

    fun refreshCityResult(array: List<String>) {

        cityArray.clear()
        cityArray.addAll(array)

        notifyDataSetChanged()
    }

}
