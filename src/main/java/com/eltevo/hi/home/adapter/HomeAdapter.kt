/*
 * Lists home results, one HomeItemView per entry, and opens a user's detail screen when an entry
 * with a user id is tapped. resultList stays null until refreshViewWithModel hands in a list, and
 * while it is null the adapter reports zero items.
 */
package com.eltevo.hi.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.home.model.HomeResultItemModel
import com.eltevo.hi.home.view.HomeItemView

class HomeAdapter : RecyclerView.Adapter<HomeAdapter.HomeHolder>() {
    class HomeHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    var resultList: List<HomeResultItemModel>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeHolder {
        // Built in code rather than inflated, so onBindViewHolder can cast the holder's view back
        // to HomeItemView.
        val itemView = HomeItemView(parent.context)
        return HomeHolder(itemView)
    }

    override fun onBindViewHolder(holder: HomeHolder, position: Int) {

        this.resultList?.let {
            val model = it[position]
            val itemView = holder.itemView as HomeItemView
            itemView.refreshViewWithModel(model)
        }

        // resultList is read at tap time, using the position captured at bind. An empty user_id
        // skips navigation.
        holder.itemView.setOnClickListener {
            var user_id = ""
            if (this.resultList == null) {
                user_id = ""
            } else {
                user_id = this.resultList!![position].user_id
            }
            if (user_id.count() > 0) {
                ///用户信息详情
                RouterUtil.junPushDetailActivity(user_id, holder.itemView.context)
            }
        }


    }

    override fun getItemCount(): Int {
        if (this.resultList == null) {
            return 0
        } else {
            return this.resultList!!.size
        }
    }


    /**
     * Replaces the whole list and redraws every row.
     */
    fun refreshViewWithModel(list: List<HomeResultItemModel>) {
        this.resultList = list
        this.notifyDataSetChanged()
    }
}
