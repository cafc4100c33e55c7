/*
 * Shows official notices as cards in a RecyclerView, filling the time, cover image, title and body
 * from each GovNoticeItem. A card becomes tappable only when its jump flag is true; a throttled
 * tap then hands the item's jump to SchemeRoute.routeTo. Items arrive through refreshAdapterView,
 * which appends them to the held list and rebinds everything.
 */
package com.eltevo.hi.mine.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.model.GovNoticeItem
import com.eltevo.hi.push.enum_.SchemeRoute

class OfficialItemsAdapter : RecyclerView.Adapter<OfficialItemsAdapter.ViewHolder>() {

    var items = mutableListOf<GovNoticeItem>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.mine_notice_item_gov, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: GovNoticeItem = items[position]
        val itemView = holder.itemView

        itemView.findViewById<TextView>(R.id.cardTime).text = model.time_str
        // The cover string is parsed to a Uri and given to the Fresco view to load.
        itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(Uri.parse(model.cover))
        itemView.findViewById<TextView>(R.id.title).text = model.title
        itemView.findViewById<TextView>(R.id.cont).text = model.cont

        // Compared with true, so false and null both leave the card without a click action.
        if (model.jump.jump == true) {
            val view = itemView.findViewById<ConstraintLayout>(R.id.cardView)

            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTime = System.currentTimeMillis()
                    // 控制点击间隔
                    if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                        v.lastClickTime = currentTime
                        // Routing errors are caught and printed so a bad jump cannot crash the
                        // list.
                        try {
                            SchemeRoute.routeTo(model.jump)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        } else {
            // A reused card must not keep the previous notice's jump.
            itemView.findViewById<ConstraintLayout>(R.id.cardView).setOnClickListener(null)
        }

    }

    override fun getItemCount(): Int = items.size


    fun refreshAdapterView(
        list: List<GovNoticeItem>
    ) {
        // Appends rather than replaces: two calls with 10 items each leave 20, so starting over
        // means clearing items first.
        items.addAll(list)

        notifyDataSetChanged()
    }
}
