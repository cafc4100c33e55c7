/*
 * Shows a list of strings as RecyclerView rows and reports taps on them. onCreateViewHolder
 * inflates each row using context, and onBindViewHolder writes the string into workRightTextView
 * and installs a listener that passes that row's string to selectItemBlock. refreshRightItem swaps
 * in a new list and redraws every row. Taps are debounced through the lastClickTime value kept on
 * each row view.
 */
package com.eltevo.hi.login.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class RegisterWorkRightAdapter : RecyclerView.Adapter<RegisterWorkRightAdapter.RegisterWorkRightHolder>() {

    var titleList: List<String> = emptyList()
    /**
     * Must be assigned before the first row is created, because onCreateViewHolder inflates with
     * it.
     */
    lateinit var context: Context
    var selectItemBlock: ((name: String) -> Unit)? = null
    private var selectMain: String = ""

    class RegisterWorkRightHolder(itemView : View) :RecyclerView.ViewHolder(itemView){

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterWorkRightHolder {
        var inflate = LayoutInflater.from(context).inflate(R.layout.item_view_register_work_right, parent, false)
        return RegisterWorkRightHolder(inflate)
    }

    override fun onBindViewHolder(holder: RegisterWorkRightHolder, position: Int) {
        if (position < titleList.size) {
            holder.itemView.findViewById<TextView>(R.id.workRightTextView).text = titleList[position]
        }
        val itemView = holder.itemView
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated clicks within 800 ms, except on checkable views
                if (currentTimeMillis - itemView.lastClickTime > 800 || itemView is Checkable) {
                    itemView.lastClickTime = currentTimeMillis
                    // Uses the position captured at bind time; the full redraw in refreshRightItem
                    // rebinds rows so it matches the current list.
                    selectItemBlock?.invoke(titleList[position])
                }
            }
        })
    }

    override fun getItemCount(): Int = titleList.size

    fun refreshRightItem(list: List<String>){
        titleList = list
        notifyDataSetChanged()
    }

}
