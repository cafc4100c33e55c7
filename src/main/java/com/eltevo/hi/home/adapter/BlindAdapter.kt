/*
 * Feeds a ViewPager of user cards. Each page is a newly built BlindItemView filled from one
 * MeetingUser. Its taps open the user's detail page or a private chat, and it has a nested tag
 * list. refreshAdapterView replaces the list wholesale. loadMoreBlock is called as paging nears
 * the end, so the owner can fetch more users and hand back a longer list. context must be set
 * before the first page is built.
 */
package com.eltevo.hi.home.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.eltevo.hi.R
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.view.BlindItemView
import com.eltevo.hi.mine.model.MeetingUser

class BlindAdapter : PagerAdapter() {
    lateinit var context: Context
    var users: MutableList<MeetingUser> = ArrayList()
    var loadMoreBlock: (() -> Unit)? = null

    override fun getCount(): Int {
        return users.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are keyed by their own view, which instantiateItem returns and destroyItem
        // removes.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = BlindItemView(context)
        // Fires for each of the last four pages: with 20 users, positions 16 to 19 call
        // loadMoreBlock, and it can fire again each time one of them is built.
        if (position > users.size - 5) {
            loadMoreBlock?.invoke()
        }
        var user = users[position]
        view.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(Uri.parse(user.avatar))
        view.findViewById<TextView>(R.id.cityTextView).text = user.live_location
        view.findViewById<TextView>(R.id.nickTextView).text = user.nick
        // Only the shown state is set, since each page starts from a fresh view and carries
        // nothing over from another page.
        if (user.real_is.toInt() == 1) {
            view.findViewById<TextView>(R.id.realTextView).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.contentTextView).text = user.distance_str
        if (user.online.toInt() == 1) {
            view.findViewById<View>(R.id.lineStateView).visibility = View.VISIBLE
        }
        if (user.album.size > 0) {
            view.findViewById<TextView>(R.id.imageNumberTextView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.imageNumberTextView).text = user.album.size.toString()
        }
        view.findViewById<SimpleDraweeView>(R.id.headerImageView).setOnClickListener {
            RouterUtil.junPushDetailActivity(user.user_id, context)
        }
        var chatButton = view.findViewById<Button>(R.id.chatButton)
        chatButton.setOnClickListener {
            // ignore repeated taps within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - chatButton.lastClickTime > 800L || chatButton is Checkable) {
                chatButton.lastClickTime = currentTimeMillis
                RongImInit.instance.jumpToPrivateChatActivity(context, user.user_id, user.nick)
            }
        }
        // Each page gets its own tag adapter, so a page never shows another user's tags.
        val blindBottomAdapter = BlindBottomAdapter()
        blindBottomAdapter.tags = user.tags as MutableList<String>
        view.findViewById<RecyclerView>(R.id.bottomRecyclerView).adapter = blindBottomAdapter
        container.addView(view)
        return view
    }

    override fun getItemPosition(obj: Any): Int = super.getItemPosition(obj)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun refreshAdapterView(list: List<MeetingUser>) {
        // The list passed in becomes users itself, not a copy, so later changes the caller makes
        // to it show up here.
        this.users = list as MutableList<MeetingUser>
        notifyDataSetChanged()
    }
}
