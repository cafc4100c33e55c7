/*
 * Lists feed posts as DynamicItemView rows and handles their like and delete actions. Both actions
 * change the local list and redraw first, then send the request through the network helpers.
 * Replies only raise a toast, plus a further redraw after a successful delete. context must be set
 * before the first row is created. refreshItemViewWithList keeps the caller's own list instance.
 */
package com.eltevo.hi.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.home.model.DynamicItemModel
import com.eltevo.hi.home.view.DynamicItemView

class DynamicAdapter : RecyclerView.Adapter<DynamicAdapter.DynamicHolder>() {
    var list: MutableList<DynamicItemModel> = ArrayList()

    class DynamicHolder(itemview: View) : RecyclerView.ViewHolder(itemview)

    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicAdapter.DynamicHolder {
        var itemView = DynamicItemView(parent.context)
        itemView.activityContext = context
        return DynamicHolder(itemView)
    }

    override fun onBindViewHolder(holder: DynamicAdapter.DynamicHolder, position: Int) {
        if (position < list.size) {
            var model = list[position]
            var dynamicItemView = holder.itemView as DynamicItemView
            dynamicItemView.refreshViewWithModel(model)
            // The blocks are set again on every bind, because a recycled row must act on the model
            // it now shows.
            dynamicItemView.setClickZanBlock {
                requestDynamicZan(model)
            }
            dynamicItemView.setClickDeleteBlock { id ->
                actionDelete(id)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    fun refreshItemViewWithList(list: List<DynamicItemModel>) {
        this.list = list as MutableList<DynamicItemModel>
        notifyDataSetChanged()
    }

    /**
     * 点赞请求
     */
    private fun requestDynamicZan(model: DynamicItemModel) {
        refreshZanInfo(model)
        // Read after the flip, so status is the new state: 1 for a like, 0 for an unlike.
        var status = model.is_zan
        var maps = mapOf(
            "id" to model.id,
            "status" to status.toString()
        )
        LoginRequestData.postDiscoverZan(maps) {
            // A failed reply leaves the local flip in place.
            if (it.code != 200) {
                context?.let { context -> ToastUtil.showCenter(context, it.msg) }
            }
        }
    }

    private fun refreshZanInfo(model: DynamicItemModel) {
        var like_num = model.num_zan
        var isdianzan = model.is_zan
        var zan = 1
        // Any value other than 1 counts as not liked: num_zan 10 with is_zan 1 becomes 9 and 0;
        // with is_zan 0 it becomes 11 and 1.
        if (isdianzan == 1) {
            like_num--
            zan = 0
        } else {
            like_num++
            zan = 1
        }
        model.num_zan = like_num
        model.is_zan = zan
        notifyDataSetChanged()
    }

    private fun actionDelete(id: Int) {
        var maps: MutableMap<String, String> = LinkedHashMap()
        maps["id"] = id.toString()
        if (list.size > 0) {
            // Walks backwards so removeAt does not shift indices still to be checked; every row
            // with the id is removed.
            for (i in list.size - 1 downTo 0) {
                var item = list[i]
                if (item.id.toInt() == id) {
                    list.removeAt(i)
                }
            }
            notifyDataSetChanged()
        }
        // The request goes out whether or not a row matched.
        RequestDataMine.postDiscoverDelete(maps) {
            if (it.code == 200) {
                ToastUtil.showCenter(context, "删除完成")
                notifyDataSetChanged()
            } else {
                ToastUtil.showCenter(context, it.msg)
            }
        }
    }
}
