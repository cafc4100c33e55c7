/*
 * Shows a user's tag strings as a RecyclerView list, one inflated blind_bottom_item per tag with
 * its text in contentTextView.
 */
package com.eltevo.hi.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R

class BlindBottomAdapter : RecyclerView.Adapter<BlindBottomAdapter.BlindBottomHolder>() {
    var tags: MutableList<String> = ArrayList()

    class BlindBottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlindBottomHolder {
        // Inflated with a null parent, so the row's layout parameters come from the RecyclerView
        // rather than from the item layout's root.
        var view = View.inflate(parent.context, R.layout.blind_bottom_item, null)
        return BlindBottomHolder(view)
    }

    override fun onBindViewHolder(holder: BlindBottomHolder, position: Int) {
        var item = tags[position]
        holder.itemView.findViewById<TextView>(R.id.contentTextView).text = item
    }

    override fun getItemCount(): Int = tags.size
}
