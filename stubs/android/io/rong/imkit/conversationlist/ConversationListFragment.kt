// Stand-in for RongCloud IMKit's ConversationListFragment: RongCloud is not served and its server can't be
// had. Lists the connected user's conversations from the in-memory IM. Inflates the app's layout
// "rc_conversationlist_fragment" when it has one (messageTitleView = its view "messageTitleView", and its
// RecyclerView is used if it has one); otherwise builds a title and the list in code. Rows show the peer's
// name, last message and unread count; taps go through the ConversationListBehaviorListener and, when not
// consumed, open the conversation.
package io.rong.imkit.conversationlist

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

open class ConversationListFragment : Fragment() {
    lateinit var messageTitleView: View
    lateinit var conversationListView: RecyclerView
    /** The rows shown, after the app's DataProcessor. */
    var conversations: List<Conversation> = emptyList(); private set

    private var users: Map<String, UserInfo> = emptyMap()
    private var busy = false
    private var again = false
    private val onChange: () -> Unit = { refresh() }
    private val onUser = RongUserInfoManager.UserDataObserver { refresh() }

    private fun d(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val layout = ctx.resources.getIdentifier("rc_conversationlist_fragment", "layout", ctx.packageName)
        var list: RecyclerView? = null
        var title: View? = null
        if (layout != 0) {
            val v = inflater.inflate(layout, root, false)
            list = findList(v)
            root.addView(v, LinearLayout.LayoutParams(-1, if (list != null) 0 else -2, if (list != null) 1f else 0f))
            title = ctx.resources.getIdentifier("messageTitleView", "id", ctx.packageName).takeIf { it != 0 }
                ?.let { v.findViewById<View>(it) }
        }
        messageTitleView = title ?: TextView(ctx).apply { text = "消息"; textSize = 18f; gravity = Gravity.CENTER }
            .also { root.addView(it, 0, LinearLayout.LayoutParams(-1, d(48))) }
        conversationListView = list ?: RecyclerView(ctx).also { root.addView(it, LinearLayout.LayoutParams(-1, 0, 1f)) }
        return root
    }

    private fun findList(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshView()
        RongIMClient.getInstance().addChangeListener(onChange)
        RongUserInfoManager.getInstance().addUserDataObserver(onUser)
        refresh()
    }

    /** Sets up the conversation list view. */
    open fun initRefreshView() {
        conversationListView.layoutManager = LinearLayoutManager(requireContext())
        conversationListView.adapter = ListAdapter()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        RongIMClient.getInstance().removeChangeListener(onChange)
        RongUserInfoManager.getInstance().removeUserDataObserver(onUser)
        super.onDestroyView()
    }

    /** Reloads the conversations: supported types, titles from user info, then the app's DataProcessor. */
    fun refresh() {
        if (busy) { again = true; return }
        busy = true
        try {
            var n = 0
            do {
                again = false
                val processor = RongConfigCenter.conversationListConfig().getDataProcessor()
                val types = processor?.supportedTypes()
                val data = RongIMClient.getInstance().getConversationList().filter { types == null || it.conversationType in types }.toMutableList()
                val map = HashMap<String, UserInfo>()
                for (c in data) RongUserInfoManager.getInstance().getUserInfo(c.targetId)?.let { map[c.targetId] = it; if (it.name != null) c.conversationTitle = it.name }
                users = map
                conversations = processor?.filtered(data) ?: data
            } while (again && ++n < 5)
        } finally { busy = false }
        if (::conversationListView.isInitialized) conversationListView.adapter?.notifyDataSetChanged()
    }

    private fun open(c: Conversation) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(c.conversationType, c.targetId, null)
        RouteUtils.routeToConversationActivity(requireContext(), c.conversationType, c.targetId,
            Bundle().apply { putString("title", c.conversationTitle ?: c.targetId) })
    }

    private fun menu(c: Conversation) {
        val client = RongIMClient.getInstance()
        AlertDialog.Builder(requireContext()).setItems(arrayOf(if (c.isTop) "取消置顶" else "置顶会话", "删除会话")) { _, which ->
            if (which == 0) client.setConversationToTop(c.conversationType, c.targetId, !c.isTop, false, null)
            else client.removeConversation(c.conversationType, c.targetId, null)
        }.show()
    }

    private inner class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ctx = parent.context
            val row = LinearLayout(ctx).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(d(12), d(10), d(12), d(10))
                layoutParams = RecyclerView.LayoutParams(-1, -2)
                addView(ImageView(ctx).apply { tag = "rc_conversation_portrait"; setBackgroundColor(Color.LTGRAY) }, LinearLayout.LayoutParams(d(48), d(48)))
                addView(LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(TextView(ctx).apply { tag = "rc_conversation_title"; textSize = 16f; setSingleLine() })
                    addView(TextView(ctx).apply { tag = "rc_conversation_content"; setTextColor(Color.GRAY); setSingleLine() })
                }, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = d(10) })
                addView(TextView(ctx).apply {
                    tag = "rc_conversation_unread"; textSize = 11f; setTextColor(Color.WHITE); gravity = Gravity.CENTER
                    setPadding(d(5), 0, d(5), 0); minWidth = d(18)
                    background = GradientDrawable().apply { cornerRadius = d(9).toFloat(); setColor(Color.RED) }
                })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val c = conversations[position]
            val row = holder.itemView
            val ctx = row.context
            val behavior = RongConfigCenter.conversationListConfig().getBehaviorListener()
            row.setBackgroundColor(if (c.isTop) Color.parseColor("#F2F2F2") else Color.TRANSPARENT)
            row.findViewWithTag<ImageView>("rc_conversation_portrait").apply {
                setImageDrawable(null)
                users[c.targetId]?.portraitUri?.let { Glide.with(this).load(it).into(this) }
                setOnClickListener { behavior?.onConversationPortraitClick(ctx, c.conversationType, c.targetId) }
                setOnLongClickListener { behavior?.onConversationPortraitLongClick(ctx, c.conversationType, c.targetId) == true }
            }
            row.findViewWithTag<TextView>("rc_conversation_title").text = c.conversationTitle ?: c.targetId
            row.findViewWithTag<TextView>("rc_conversation_content").text = when (val m = c.latestMessage) {
                null -> ""
                is TextMessage -> m.content
                else -> "[消息]"
            }
            row.findViewWithTag<TextView>("rc_conversation_unread").apply {
                text = if (c.unreadMessageCount > 99) "99+" else c.unreadMessageCount.toString()
                visibility = if (c.unreadMessageCount > 0) View.VISIBLE else View.GONE
            }
            row.setOnClickListener { if (behavior?.onConversationClick(ctx, it, BaseUiConversation(c)) != true) open(c) }
            row.setOnLongClickListener { if (behavior?.onConversationLongClick(ctx, it, BaseUiConversation(c)) != true) menu(c); true }
        }
    }
}
