/*
 * Drives a post-detail list in a RecyclerView: a header row for the post when one is set, then one
 * row per comment. Callers push data in through refreshViewWithDiscover and refreshListViewWith;
 * each replaces the stored value and redraws every row. Binding attaches click handlers that like
 * the post or a comment, delete one's own comment, or open a private chat, each with an 800 ms
 * debounce. Likes and deletions change local state first and redraw, then send the request, and
 * undo the local change when the server answers with a code other than 200. context must be
 * assigned before the header row is bound.
 */
package com.eltevo.hi.dynamic.adapter

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.eltevo.hi.R
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.dp
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.dynamic.model.DynamicDetailCmtListModel
import com.eltevo.hi.dynamic.model.DynamicDetailDiscoverModel
import com.eltevo.hi.dynamic.model.DynamicZanModel
import com.eltevo.hi.home.adapter.DynamicImageAdapter
import com.eltevo.hi.mine.model.BaseResultModel

/**
 * Row 0 is the post header and the rows after it are comments. Comment i is shown at adapter
 * position i + 1, or at i while no post is loaded and there is no header.
 */
class DynamicContentAdapter : RecyclerView.Adapter<DynamicContentAdapter.DynamicContentHolder>() {

    /**
     * Read by the header binding, the image grid and the chat jump; as lateinit, reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var context : Context
    /**
     * When null there is no header row, so every comment moves up one position; the like handlers
     * change this object in place.
     */
    private var discover_info : DynamicDetailDiscoverModel? = null
    /**
     * Replaced whole rather than edited: deletion builds a new list with toMutableList and assigns
     * it here, so a list passed to refreshListViewWith is not itself changed.
     */
    internal var cmtList : List<DynamicDetailCmtListModel> = emptyList()
    /**
     * One instance serves the image grid of every header bind; it is created on first use and
     * reattached on each bind.
     */
    val dynamicImageAdapter : DynamicImageAdapter by lazy {
        DynamicImageAdapter()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicContentHolder {
        // View type 1 comes only from position 0 while a post is loaded (see getItemViewType) and
        // gets the header layout. All other rows use the comment layout.
        if (viewType == 1) {
            val topView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_dynamic_content_top, parent, false)
            return DynamicContentHolder(topView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_dynamic_content, parent, false)
            return DynamicContentHolder(itemView)
        }
    }

    /**
     * Header and comment rows share one holder class, so the row kind is decided again here from
     * the position.
     */
    override fun onBindViewHolder(holder: DynamicContentHolder, position: Int) {
        val itemView = holder.itemView
        if (getItemViewType(position) == 1) {
            if (discover_info != null) {
                refreshTopView(itemView, discover_info!!)
                // The listener is reassigned on every bind, so a recycled header does not keep a
                // handler from an earlier bind.
                val clickZanButton = itemView.findViewById<View>(R.id.clickZanButton)
                clickZanButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val currentTime = System.currentTimeMillis()
                        // Clicks less than 800 ms after the last accepted one on this view are
                        // dropped, and a Checkable view skips the check. Example: clicks at 1000
                        // and 1500 run once; a third at 1900 runs, since 1900 - 1000 > 800.
                        if (currentTime - clickZanButton.lastClickTime > 800 || clickZanButton is Checkable) {
                            clickZanButton.lastClickTime = currentTime
                            requestDynamicZan()
                        }
                    }
                })
            }
        } else {
            // With a post loaded, position 3 maps to comment 2; without one, position 3 is comment
            // 3.
            val index = if (discover_info != null) position - 1 else position
            // A position past the end of the list leaves the row as it was last bound.
            if (index < cmtList.size) {
                refreshCmtView(itemView, cmtList[index], index)
            }
        }
    }

    /**
     * Example: a loaded post with 4 comments gives 5 rows; no post and no comments gives 0.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (discover_info != null) {
            count += 1
        }
        count += cmtList.size
        return count
    }

    /**
     * Passing null drops the header row.
     */
    fun refreshViewWithDiscover(model : DynamicDetailDiscoverModel?) {
        discover_info = model
        notifyDataSetChanged()
    }

    fun refreshListViewWith(list : List<DynamicDetailCmtListModel>) {
        cmtList = list
        notifyDataSetChanged()
    }

    /**
     * Fills the header from model and rewires its Hi button; runs on every header bind, including
     * the rebinds caused by the like toggle.
     */
    private fun refreshTopView(itemView : View, model: DynamicDetailDiscoverModel) {
        if (model.cont.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.detailContentTextView).text = model.cont
            itemView.findViewById<TextView>(R.id.detailContentTextView).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.detailContentTextView).visibility = View.GONE
        }

        dynamicImageAdapter.context = context
        // A new three-column GridLayoutManager is set on every bind.
        itemView.findViewById<RecyclerView>(R.id.detailImageRecyclerView).layoutManager = GridLayoutManager(context,3)
        itemView.findViewById<RecyclerView>(R.id.detailImageRecyclerView).adapter = dynamicImageAdapter
        // album is checked for null as well as emptiness; with no images the grid is hidden so it
        // does not show an earlier post's pictures.
        if (model.album != null && model.album.isNotEmpty()) {
            itemView.findViewById<RecyclerView>(R.id.detailImageRecyclerView).visibility = View.VISIBLE
            dynamicImageAdapter.refreshItemWithModel(model.album)
        } else {
            itemView.findViewById<RecyclerView>(R.id.detailImageRecyclerView).visibility = View.GONE
        }


        // A missing location shows a fixed label instead of an empty field.
        if (model.location == null) {
            itemView.findViewById<TextView>(R.id.detailLocationTextView).text = "保密"
        } else {
            itemView.findViewById<TextView>(R.id.detailLocationTextView).text = model.location.location
        }
        itemView.findViewById<TextView>(R.id.detailPastTimeTextView).text = model.post_at
        // is_zan 1 means the current user has liked the post; any other value shows the unliked
        // icon.
        if (model.is_zan == 1) {
            itemView.findViewById<ImageView>(R.id.detailZanImageView).setImageResource(R.mipmap.icon_1_yzh)
        } else {
            itemView.findViewById<ImageView>(R.id.detailZanImageView).setImageResource(R.mipmap.icon_1_wdz)
        }
        itemView.findViewById<TextView>(R.id.detailZanTextView).text = model.num_zan.toString()
        itemView.findViewById<TextView>(R.id.detailCmtTextView).text = model.num_cmt.toString()

        // The author's user_id is a string, so the current user id is turned into a string before
        // comparing; this branch only makes the button visible.
        if (model.user_id != ManagerUser.getUserId().toString()) {
            itemView.findViewById<TextView>(R.id.detailHiTextView).visibility = View.VISIBLE
        }
        // When say_hi is set, the label changes and uses a smaller size (5f.dp against
        // 6f.dp).
        if (model.say_hi) {
            itemView.findViewById<TextView>(R.id.detailHiTextView).text = "私信"
            itemView.findViewById<TextView>(R.id.detailHiTextView).textSize = 5f.dp.toFloat()
        } else {
            itemView.findViewById<TextView>(R.id.detailHiTextView).text = "Hi"
            itemView.findViewById<TextView>(R.id.detailHiTextView).textSize = 6f.dp.toFloat()
        }
        // The chat jump passes the post author's user_id together with a fixed name string.
        val detailHiTextView = itemView.findViewById<TextView>(R.id.detailHiTextView)
        detailHiTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - detailHiTextView.lastClickTime > 800 || detailHiTextView is Checkable) {
                    detailHiTextView.lastClickTime = currentTime
                    RongImInit.instance.jumpToPrivateChatActivity(context,model.user_id,"昵称")
                }
            }
        })

    }

    /**
     * index is the position in cmtList at bind time and is captured by the delete handler below.
     */
    private fun refreshCmtView(itemView : View, model : DynamicDetailCmtListModel, index : Int) {
        itemView.findViewById<SimpleDraweeView>(R.id.cmtHeaderImageView).setImageURI(model.user_info.avatar)
        // Rounds the status view's corners with a 5f.dp radius. The clipping set on the next
        // line is what makes the outline take effect.
        itemView.findViewById<View>(R.id.cmtLineView).setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, view.height, 5f.dp)
            }
        })
        itemView.findViewById<View>(R.id.cmtLineView).setClipToOutline(true)
        // online 1 shows the status view; every other value hides it.
        if (model.user_info.online == 1) {
            itemView.findViewById<View>(R.id.cmtLineView).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.cmtLineView).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.cmtNickTextView).text = model.user_info.nick
        itemView.findViewById<TextView>(R.id.cmtContentTextView).text = model.comment
        val live_city = model.user_info.live_city
        val cmt_at = model.cmt_at_str
        // Only comments whose author matches the current user get the delete button and its
        // handler.
        if (model.user_info.user_id == ManagerUser.getUserId().toString()) {
            itemView.findViewById<TextView>(R.id.cmtDeleteTextView).visibility = View.VISIBLE

            val cmtDeleteTextView = itemView.findViewById<TextView>(R.id.cmtDeleteTextView)
            cmtDeleteTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - cmtDeleteTextView.lastClickTime > 800 || cmtDeleteTextView is Checkable) {
                        cmtDeleteTextView.lastClickTime = currentTime
                        // Removes the item at the index captured when this row was bound. Removal
                        // happens locally before the server request; a refusal puts it back.
                        var mList = cmtList.toMutableList()
                        mList.removeAt(index)
                        cmtList = mList.toList()
                        notifyDataSetChanged()
                        deleteCmtData(model, index)
                    }
                }
            })
        } else {
            itemView.findViewById<TextView>(R.id.cmtDeleteTextView).visibility = View.GONE
        }
        // Shows time and city as "time | city".
        itemView.findViewById<TextView>(R.id.cmtPastTextView).text = cmt_at + " | " + live_city
        if (model.is_zan_cmt == 1) {
            itemView.findViewById<ImageView>(R.id.cmtZanImageView).setImageResource(R.mipmap.icon_1_yzh)
        } else {
            itemView.findViewById<ImageView>(R.id.cmtZanImageView).setImageResource(R.mipmap.icon_1_wdz)
        }
        // A comment's num_zan is a string, shown as is and parsed to Int only when toggled.
        itemView.findViewById<TextView>(R.id.cmtZanTextView).text = model.num_zan
        val clickZanView = itemView.findViewById<View>(R.id.clickZanView)


        clickZanView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - clickZanView.lastClickTime > 800 || clickZanView is Checkable) {
                    clickZanView.lastClickTime = currentTime
                    requestDynamicCmtZan(model)
                }
            }
        })
    }

    /**
     * Toggles the comment's like locally, sends the new status, and on any code other than 200
     * toggles it a second time, which restores the earlier count and flag.
     */
    internal fun requestDynamicCmtZan(model: DynamicDetailCmtListModel) {
        var status = refreshCmtZanInfo(model)
        val map = mapOf("id" to model.id, "status" to status.toString())
        // The rollback in this callback acts on the captured model object.
        RequestDataMine.postDiscoverCmtZan(map) { result: BaseResultModel ->
            if (result.code != 200) {
                // Roll back the optimistic like toggle
                refreshCmtZanInfo(model)
                context?.let { ToastUtil.showCenter(it, result.msg) }
            }
        }
    }

    /**
     * Same optimistic pattern as requestDynamicCmtZan, for the post itself; with no post loaded it
     * does nothing.
     */
    internal fun requestDynamicZan() {
        if (discover_info == null) return
        var status = refreshZanInfo()
        val map = mapOf("id" to discover_info!!.id, "status" to status.toString())
        LoginRequestData.postDiscoverZan(map) { result: DynamicZanModel ->
            if (result.code != 200) {
                // Roll back the optimistic like toggle
                refreshZanInfo()
                context?.let { ToastUtil.showCenter(it, result.msg) }
            }
        }
    }

    /**
     * Flips is_zan, moves num_zan by one in the matching direction, and returns the new flag as
     * the status to send. Example: num_zan 10 with is_zan 1 gives 9 and 0; calling again gives
     * back 10 and 1.
     */
    private fun refreshZanInfo(): Int {
        var zan = discover_info!!.num_zan
        var status = 1
        if (discover_info!!.is_zan == 1) {
            zan -= 1
            status = 0
        } else {
            zan += 1
        }
        discover_info!!.num_zan = zan
        discover_info!!.is_zan = status
        // Redraws every row so the header shows the new icon and count.
        notifyDataSetChanged()
        return status
    }

    /**
     * Same toggle as refreshZanInfo, on a comment whose count is a string. Example: "7" with
     * is_zan_cmt 0 becomes "8" and returns 1. A count that is not a decimal integer makes toInt
     * throw NumberFormatException.
     */
    private fun refreshCmtZanInfo(model: DynamicDetailCmtListModel): Int {
        var zan = model.num_zan.toInt()
        var status = 1
        if (model.is_zan_cmt == 1) {
            zan -= 1
            status = 0
        } else {
            zan += 1
        }
        model.num_zan = zan.toString()
        model.is_zan_cmt = status
        notifyDataSetChanged()
        return status
    }

    /**
     * Sends the delete for a comment already removed locally; index is where it sat before
     * removal.
     */
    internal fun deleteCmtData(model: DynamicDetailCmtListModel, index: Int) {
        val map = mapOf("id" to model.id)
        // On failure the comment goes back at its old index, clamped to the current size: if the
        // list has shrunk to 2 items, index 4 inserts at 2, the end.
        LoginRequestData.postDiscoverCommentDelete(map) { result ->
            if (result.code != 200) {
                // Roll back the local removal
                refreshListViewWith(cmtList.toMutableList().apply { add(minOf(index, size), model) })
                context?.let { ToastUtil.showCenter(it, result.msg) }
            }
        }
    }

    /**
     * Only position 0 with a loaded post is type 1; every other row is type 0, the comment layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && discover_info != null) {
            return 1
        } else {
            return 0
        }

    }

    /**
     * Holds no view references; every bind looks its views up with findViewById.
     */
    class DynamicContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
