/*
 * Shows one snapshot image per discover item on a user's detail page, with no tap handling.
 * itemsModel is null until refreshItemWithModel supplies a list. While it is null the count is
 * zero and binding sets nothing.
 */
package com.eltevo.hi.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.eltevo.hi.R
import com.eltevo.hi.home.model.UserDetailDiscoverItemModel

class UserDetailDiscoverAdapter : RecyclerView.Adapter<UserDetailDiscoverAdapter.UserDetailDiscoverHolder>() {
    var itemsModel: List<UserDetailDiscoverItemModel>? = null
    class UserDetailDiscoverHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDetailDiscoverHolder {
        /**
         * Inflated with no parent, so the layout params on the root of the XML are not applied.
         */
        val itemView = View.inflate(parent.context, R.layout.user_detail_discover_item, null)
        return UserDetailDiscoverHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserDetailDiscoverHolder, position: Int) {
        this.itemsModel?.let {
            val model= it[position]
            // The URL comes from each item's nested snapshot, not from the item itself.
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(model.snapshot.img_url)
        }
    }

    override fun getItemCount(): Int {
        return itemsModel?.count() ?: 0
    }

    /**
     * Replaces the whole list and redraws every cell.
     */
    fun refreshItemWithModel(model: List<UserDetailDiscoverItemModel>) {
        this.itemsModel = model
        this.notifyDataSetChanged()
    }
}
