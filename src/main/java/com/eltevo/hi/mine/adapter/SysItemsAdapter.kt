/*
 * Shows system notices as rows in a RecyclerView, with the time, title and body from each
 * SysNoticeItem. When an item's jump flag is true, a divider, a "more" text and an arrow icon
 * appear. Tapping either of the last two passes the item's jump to SchemeRoute.routeTo.
 * refreshAdapterView appends new items and rebinds the whole list.
 */
package com.eltevo.hi.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eltevo.hi.R
import com.eltevo.hi.mine.model.SysNoticeItem
import com.eltevo.hi.push.enum_.SchemeRoute

class SysItemsAdapter : RecyclerView.Adapter<SysItemsAdapter.ViewHolder>() {

    var items = mutableListOf<SysNoticeItem>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.mine_notice_item_system, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: SysNoticeItem = items[position]
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.cardTime).text = model.time_str
        itemView.findViewById<TextView>(R.id.title).text = model.title
        itemView.findViewById<TextView>(R.id.cont).text = model.cont

        // Only an exact true shows the link; false or null takes the hiding branch. Both tap
        // targets route the same jump, and unlike the official cards there is no tap interval
        // here.
        if (model.jump.jump == true) {
            itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.moreText).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.more).visibility = View.VISIBLE


            itemView.findViewById<TextView>(R.id.moreText).setOnClickListener {
                // Routing errors are caught and printed, so a bad jump cannot crash the list.
                try {
                    SchemeRoute.routeTo(model.jump)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            itemView.findViewById<ImageView>(R.id.more).setOnClickListener {
                try {
                    SchemeRoute.routeTo(model.jump)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else {
            // A reused row must not keep the previous notice's "more" link.
            itemView.findViewById<View>(R.id.line).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.moreText).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.more).visibility = View.GONE
        }

    }

    override fun getItemCount(): Int = items.size


    fun refreshAdapterView(
        list: List<SysNoticeItem>
    ) {
        // Appends to the existing items, so repeated calls accumulate, and items must be cleared
        // to start over.
        items.addAll(list)

        notifyDataSetChanged()
    }
}
