/*
 * Feeds an invite screen's RecyclerView: position 0 is a header built from the InviteModel's
 * base_info and rule_info, and each later position shows one entry of self_invite.user_list,
 * shifted by one. refreshAdapterView stores the model and rebinds every item. While the model is
 * null or the list is empty, a single no-members row follows the header. Taps on the header's
 * three buttons are throttled per view and reported through clickBtnBlock as 0, 1 or 2.
 */
package com.eltevo.hi.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.model.InviteModel
import com.eltevo.hi.mine.model.SelfInviteList

class InviteRankAdapter : RecyclerView.Adapter<InviteRankAdapter.ViewHolder>() {

    lateinit var context: Context

    /**
     * Null until refreshAdapterView runs; every read below checks it before use.
     */
    var model: InviteModel? = null

    // 点击内部按钮
    var clickBtnBlock: ((index: Int) -> Unit)? = null

    // 自定义viewType
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            // 1 列表项与空提示共用一个布局
            1
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout: Int = if (viewType == 0) {
            R.layout.mine_invite_top_item
        } else {
            R.layout.mine_invite_rank_item
        }
        val itemView: View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 头部的itemView
        if (position == 0) {
            val itemView = holder.itemView
            if (model != null) {
                // A missing invite code shows as empty text, and missing share or VIP counts show
                // as 0.
                itemView.findViewById<TextView>(R.id.myInviteCode).text = this.model!!.base_info.invite_code ?: ""
                itemView.findViewById<TextView>(R.id.shareNumTextView).text = this.model!!.base_info.share_num ?: "0"
                itemView.findViewById<TextView>(R.id.shareTimeTextView).text = this.model!!.base_info.vip_num ?: "0"
                // rule_info is read at fixed indexes 0 to 2, so the model is expected to carry at
                // least three rules.
                itemView.findViewById<TextView>(R.id.priceInfoTop).text = "1." + this.model!!.rule_info[0].text
                itemView.findViewById<TextView>(R.id.priceInfoMid).text = "2." + this.model!!.rule_info[1].text
                itemView.findViewById<TextView>(R.id.priceInfoBottom).text = "3." + this.model!!.rule_info[2].text
            }

            // Listeners are set again on every bind: 0 is this invite button, 1 the QR share
            // button and 2 the link share button.
            val inviteBtn = itemView.findViewById<Button>(R.id.myInviteBtn)
            inviteBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTime = System.currentTimeMillis()
                    // 控制点击间隔
                    if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                        // Only accepted taps stamp the time. After a tap at 1000 ms, one at 1500
                        // ms is dropped (500 ≤ 800) and one at 1900 ms passes (900 > 800).
                        v.lastClickTime = currentTime
                        clickBtnBlock?.invoke(0)
                    }
                }
            })
            val qrBtn = itemView.findViewById<Button>(R.id.qrShareBtn)
            qrBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTime = System.currentTimeMillis()
                    // 控制点击间隔
                    if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                        v.lastClickTime = currentTime
                        clickBtnBlock?.invoke(1)
                    }
                }
            })
            val linkBtn = itemView.findViewById<Button>(R.id.linkShareBtn)
            linkBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val currentTime = System.currentTimeMillis()
                    // 控制点击间隔
                    if (currentTime - v.lastClickTime > 800 || v is Checkable) {
                        v.lastClickTime = currentTime
                        clickBtnBlock?.invoke(2)
                    }
                }
            })

        } else {
            // 2种情况，分别显示
            // 如果user_list没有数据 显示没有成员
            // 如果user_list有数据，显示用户信息
            val itemView = holder.itemView
            // Both views are toggled either way because a recycled row may still show the other
            // state.
            if (model != null && this.model!!.self_invite.user_list.size != 0) {
                itemView.findViewById<TextView>(R.id.noneTextView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.infoTextView).visibility = View.VISIBLE

                // Positions are offset by the header: with three users, positions 1 to 3 read
                // indexes 0 to 2. This local shadows the field, so model below means the row
                // entry.
                val model: SelfInviteList = this.model!!.self_invite.user_list[position - 1]

                itemView.findViewById<TextView>(R.id.nickTextView).text = model.nick ?: ""
                itemView.findViewById<TextView>(R.id.sexTextView).text = model.sex ?: ""
                itemView.findViewById<TextView>(R.id.statusTextView).text = model.invite_status ?: ""
                itemView.findViewById<TextView>(R.id.timeTextView).text = model.invite_at ?: ""
            } else {
                itemView.findViewById<TextView>(R.id.noneTextView).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.infoTextView).visibility = View.GONE
            }
        }
    }

    // 如果为空，需要至少有2行，一个用作头部，一个用作显示没有数据
    // 如果不为空，则数量为数据数量+头部数量
    override fun getItemCount(): Int {
        // For example, 3 users give 4 items, so the last position, 3, maps to user_list[2].
        return if (model != null && this.model!!.self_invite.user_list.size != 0) {
            return this.model!!.self_invite.user_list.size + 1
        } else {
            2
        }
    }

    /**
     * Accepts null, which brings back the two-item empty state. Everything is redrawn because both
     * the header and the row count depend on the model.
     */
    fun refreshAdapterView(modelInfo: InviteModel?) {
        model = modelInfo
        notifyDataSetChanged()
    }
}
