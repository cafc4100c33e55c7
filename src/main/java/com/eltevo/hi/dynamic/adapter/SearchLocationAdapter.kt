package com.eltevo.hi.dynamic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import kotlinx.android.synthetic.main.search_location_item.view.*

class SearchLocationAdapter : RecyclerView.Adapter<SearchLocationAdapter.SearchLocationHolder>() {
    class SearchLocationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    var list: List<Map<String, String>> = listOf()
    var selectItemBlock: ((String, String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLocationHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.search_location_item, parent, false)
        return SearchLocationHolder(v)
    }

    override fun onBindViewHolder(holder: SearchLocationHolder, position: Int) {
        // Out-of-range positions keep the row's old text.
        if (position < list.size) {
            val model = list[position]
            holder.itemView.locationTitleView.text = model["title"]
            holder.itemView.locationContentView.text = model["content"]
        }

        holder.itemView.setOnClickListener {
            val current = System.currentTimeMillis()
            // Accepts a click only if over 800 ms passed since the last accepted one on this row
            // view, e.g. clicks at 1000 and 1500 ms let only the first through. Checkable views
            // skip the wait.
            // A position past the end of a list replaced meanwhile is ignored, as in binding.
            if ((current - holder.itemView.lastClickTime > 800 || it is Checkable) && position < list.size) {
                holder.itemView.lastClickTime = current
                // 点击

                val title = list[position]["title"]!!
                // Rows must hold "title", "lat" and "long" keys; a missing one throws here.
                val latitude = list[position]["lat"]!!
                val longitude = list[position]["long"]!!

                val params: MutableMap<String, String> = mutableMapOf()
                params["location"] = title
                // Joins as "lat,long", e.g. {"location":"Park","coordinate":"31.2,121.5"}.
                params["coordinate"] = latitude + "," + longitude
                val locationJson = Gson().toJson(params)

                selectItemBlock?.invoke(title, locationJson)

            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Replaces the whole list and redraws every row.
    fun refreshItemWith(list: List<Map<String, String>>) {
        this.list = list
        notifyDataSetChanged()
    }
}
