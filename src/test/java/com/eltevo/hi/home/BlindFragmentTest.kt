/*
 * Robolectric tests of the card pager in tab 1. The first test fetches page 1 of the meeting list
 * straight from the server and checks that every card built around the current item shows the
 * tags, real-name badge and online dot of the user whose nick it carries, with its own tag
 * adapter. It then checks that a card's chat button starts PrivateChatActivity for that user. The
 * second test keeps jumping to the last card and checks that no user id appears twice in the
 * adapter.
 */
package com.eltevo.hi.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.home.adapter.BlindAdapter
import com.eltevo.hi.home.adapter.BlindBottomAdapter
import com.eltevo.hi.message.PrivateChatActivity
import com.eltevo.hi.mine.model.MeetingResultModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlindFragmentTest {

    @Test
    fun cardsShowEachUsersOwnBadgesAndTagsAndTheirChatButtonOpensTheChat() {
        ManagerUser.updateLatLong(31.2304, 121.4737)
        Screen.newUser("温柔的她", "1")
        Screen.newUser("找对象", "2")
        RongImInit.instance.getGlobalSet()
        // The server's own page 1 is the reference that each card is matched against by nick.
        val users = Screen.call<MeetingResultModel> { RequestDataMine.postMeeting(mapOf("page" to "1"), it) }.data!!.items
        val pager = Screen.content(Screen.tab(1)).findViewById<ViewPager>(R.id.viewPager)
        // More than 3 cards are needed so that item 2 has a card on each side.
        HomeKit.settle("the cards") { (pager.adapter?.count ?: 0) > 3 }

        // A ViewPager keeps the current page and its neighbours as children, so at item 2 at least
        // pages 1, 2 and 3 exist, which the size check below relies on.
        pager.currentItem = 2
        HomeKit.pass(1)
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }
        assertTrue(pages.size >= 3)
        for (page in pages) {
            // first() throws if a card shows a nick that is not on the server's page 1.
            val user = users.first { it.nick == page.findViewById<TextView>(R.id.nickTextView).text.toString() }
            assertEquals(user.tags, (page.findViewById<RecyclerView>(R.id.bottomRecyclerView).adapter as BlindBottomAdapter).tags)
            assertEquals(user.real_is == "1", page.findViewById<View>(R.id.realTextView).visibility == View.VISIBLE)
            assertEquals(user.online == "1", page.findViewById<View>(R.id.lineStateView).visibility == View.VISIBLE)
        }
        // As many distinct adapters as pages means no two cards share a tag adapter, so one card's
        // tags cannot show on another.
        assertEquals(pages.size, pages.map { it.findViewById<RecyclerView>(R.id.bottomRecyclerView).adapter }.distinct().size)

        // Drains earlier starts so that started() below returns the intent from the chat tap.
        HomeKit.clearStarted()
        val shown = pages.first { it.findViewById<TextView>(R.id.nickTextView).text == users[2].nick }
        shown.findViewById<View>(R.id.chatButton).performClick()
        var chat: android.content.Intent? = null
        HomeKit.settle("the chat") { HomeKit.started()?.also { chat = it } != null }
        assertEquals(PrivateChatActivity::class.java.name, chat!!.component!!.className)
        // The chat target is the user id with the hi_ prefix.
        assertEquals("hi_" + users[2].user_id, chat!!.getStringExtra("targetId"))
    }

    @Test
    fun aShortLastPageIsNotFetchedAndShownAgain() {
        Screen.newUser("翻到最后", "2")
        val pager = Screen.content(Screen.tab(1)).findViewById<ViewPager>(R.id.viewPager)
        HomeKit.settle("the cards") { (pager.adapter?.count ?: 0) > 0 }
        // Four jumps to the last card, each followed by real and looper time, give the pager
        // repeated chances to load a following page; a short last page must not be fetched and
        // appended again.
        repeat(4) {
            pager.currentItem = pager.adapter!!.count - 1
            Thread.sleep(300)
            HomeKit.pass(1)
        }
        val ids = (pager.adapter as BlindAdapter).users.map { it.user_id }
        // The list equals its distinct form only when no user id repeats.
        assertEquals(ids.distinct(), ids)
    }
}
