/*
 * Drives the feed, a post's detail and a user's post list against the local server replacement.
 * Each test registers fresh users through Screen.newUser; the last registered or logged-in user is
 * the one acting. Posts are made with direct app calls, and server state is checked with
 * detail(id) inside Screen.waitFor, because likes and comments reach the server on the main
 * looper. Tests use unique texts because publish finds a post by its content.
 */
package com.eltevo.hi.dynamic

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.dynamic.activity.DynamicActivity
import com.eltevo.hi.dynamic.activity.DynamicUserActivity
import com.eltevo.hi.dynamic.model.DiscoverPushModel
import com.eltevo.hi.dynamic.model.DynamicCmtModel
import com.eltevo.hi.dynamic.model.DynamicDetailModel
import com.eltevo.hi.home.adapter.DynamicAdapter
import com.eltevo.hi.home.HomeKit
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.model.DynamicUserModel
import com.eltevo.hi.home.view.DynamicItemView
import com.jeremyliao.liveeventbus.LiveEventBus
import io.rong.imkit.utils.RouteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The feed, a post's detail with its comments, and a user's posts. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {

    @Test
    fun feedListsPostsAndLikesOpensAndGreetsThem() {
        // The author is registered first, so publish runs as the author; the next newUser then
        // switches the session to the reader.
        val author = Screen.newUser("作者甲")
        // nanoTime makes the text unique among posts already in the feed, so row, Screen.find and
        // the final count each match only this post.
        val cont = "feed ${System.nanoTime()}"
        val id = publish(cont)
        Screen.newUser("读者乙")
        val feed = feedHost()
        val host = feed.get()
        // The feed loads asynchronously; waiting on the text also makes sure the row is on screen
        // before row() searches for it.
        Screen.waitFor("the post in the feed") { Screen.texts(host).contains(cont) }

        row(host, cont).findViewById<View>(R.id.zanImageView).performClick()
        // Success is read from the server's state, because the row's like icon could change before
        // the server has stored the like.
        Screen.waitFor("the like") { detail(id).data!!.discover_info.is_zan == 1 }
        assertEquals("1", row(host, cont).findViewById<TextView>(R.id.zanTextView).text.toString())

        Screen.click(host, cont)
        val opened = Screen.next(DynamicActivity::class.java)
        Screen.waitFor("the post's detail") { Screen.texts(opened).contains(cont) }

        row(host, cont).findViewById<View>(R.id.hiTextView).performClick()
        Screen.waitFor("the chat") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The chat target is "hi_" followed by the author's user_id, e.g. user 17 gives "hi_17".
        assertEquals("hi_${author.user_id}", chat.getStringExtra(RouteUtils.TARGET_ID))

        // Coming back to the tab twice, then a post elsewhere: one reload, no repeated rows.
        repeat(2) { feed.pause().stop().start().resume() }
        // A DiscoverSendSuccess event triggers the one reload. The value "1" is only a payload.
        LiveEventBus.get<String>("DiscoverSendSuccess").post("1")
        settle()
        val list = (Screen.content(host).findViewById<RecyclerView>(R.id.recyclerView).adapter as DynamicAdapter).list
        // Exactly one row for the post shows that the reload replaced the list and did not append
        // to it.
        assertEquals(1, list.count { it.cont == cont })
    }

    @Test
    fun postDetailLikesCommentsAndDeletes() {
        val author = Screen.newUser("作者丙")
        val id = publish("detail x")
        Screen.newUser("读者丁")
        // Opens the post by a String "dynamicId" extra, as the feed does.
        val a = detailScreen(Intent().putExtra("dynamicId", id), "detail x")
        assertTrue(Screen.texts(a).contains("作者丙"))

        a.findViewById<View>(R.id.clickZanButton).performClick()
        Screen.waitFor("the like") { detail(id).data!!.discover_info.is_zan == 1 }

        // Tapping the placeholder opens the comment input before text is typed into it.
        Screen.click(a, "说点什么...")
        Screen.type(a.findViewById(R.id.cmtEditText), "好看")
        Screen.click(a, "发送")
        // clickZanView exists only once a comment row is drawn, so its presence marks the comment
        // as shown.
        Screen.waitFor("the comment") { a.findViewById<View>(R.id.clickZanView) != null }
        assertTrue(Screen.texts(a).contains("好看"))
        assertEquals("1", a.findViewById<TextView>(R.id.detailCmtTextView).text.toString())
        a.findViewById<View>(R.id.clickZanView).performClick()
        // items[0] is the only comment on this new post.
        Screen.waitFor("the comment's like") { detail(id).data!!.cmt_list.items[0].is_zan_cmt == 1 }
        // The delete button on your own comment is found by its label.
        Screen.click(a, "删除")
        Screen.waitFor("the deletion") { detail(id).data!!.cmt_list.items.isEmpty() }
        assertFalse(Screen.texts(a).contains("好看"))

        // A notice opens the same post by its Int momentId.
        detailScreen(Intent().putExtras(bundleOf("momentId" to id.toInt())), "detail x")

        // The session goes back to the author, since only the owner's more menu offers to delete
        // the post.
        Screen.logIn(author.mobile)
        val own = detailScreen(Intent().putExtra("dynamicId", id), "detail x")
        own.findViewById<View>(R.id.detailMoreImageView).performClick()
        Screen.click(own, "删除")
        // The screen finishing marks the deletion as done, and the toast is read after that.
        Screen.waitFor("the post's deletion") { own.isFinishing }
        assertEquals("删除完成", toast())
        // The detail of a deleted post no longer answers with 200.
        assertTrue(detail(id).code != 200)
    }

    @Test
    fun aUsersPostsOpenTheirDetail() {
        val author = Screen.newUser("作者戊")
        publish("mine 1")
        Screen.newUser("访客己")
        // user_id goes in as a String extra, not an Int.
        val a = Robolectric.buildActivity(DynamicUserActivity::class.java,
            Intent().putExtra("user_id", author.user_id.toString())).setup().get()
        Screen.waitFor("the user's posts") { Screen.texts(a).contains("mine 1") }
        assertTrue(Screen.texts(a).containsAll(listOf("作者戊", "TA的动态")))
        Screen.click(a, "mine 1")
        val opened = Screen.next(DynamicActivity::class.java)
        Screen.waitFor("the post's detail") { Screen.texts(opened).contains("mine 1") }
    }

    @Test
    fun likingTwiceIgnoresTheQuickSecondTapAndALaterOneUnlikes() {
        Screen.newUser("作者庚")
        val id = publish("like twice")
        val a = detailScreen(Intent().putExtra("dynamicId", id), "like twice")
        val zan = a.findViewById<View>(R.id.clickZanButton)
        // The second tap comes within the click guard's interval and must be ignored; otherwise it
        // would undo the like.
        zan.performClick()
        zan.performClick()
        Screen.waitFor("the like") { detail(id).data!!.discover_info.is_zan == 1 }
        assertEquals("1", a.findViewById<TextView>(R.id.detailZanTextView).text.toString())

        // Setting lastClickTime to 0 makes the last tap look long past, so the next tap counts.
        zan.lastClickTime = 0 // a moment later
        zan.performClick()
        Screen.waitFor("the unlike") { detail(id).data!!.discover_info.is_zan == 0 }
        assertEquals("0", a.findViewById<TextView>(R.id.detailZanTextView).text.toString())
    }

    @Test
    fun someoneElsesCommentCannotBeDeleted() {
        val author = Screen.newUser("作者辛")
        val id = publish("others comment")
        Screen.newUser("评论者")
        // The comment is made by 评论者 through a direct call, as if from another device.
        val cmt = Screen.call<DynamicCmtModel> { LoginRequestData.postDiscoverCommentPublish(mapOf("id" to id, "comment" to "路过"), it) }
        Screen.logIn(author.mobile)
        val a = detailScreen(Intent().putExtra("dynamicId", id), "路过")
        // The author sees no delete label on someone else's comment.
        assertFalse(Screen.texts(a).contains("删除"))
        // Calling the server directly shows that it refuses too, not just that the screen hides
        // the button.
        val refused = Screen.call<DynamicCmtModel> { LoginRequestData.postDiscoverCommentDelete(mapOf("id" to cmt.data!!.id), it) }
        assertEquals("只能删除自己的评论", refused.msg)
        assertEquals(1, detail(id).data!!.cmt_list.items.size)
    }

    /**
     * Returns only once cont is on the screen, i.e. after the detail has loaded.
     */
    private fun detailScreen(intent: Intent, cont: String): DynamicActivity {
        val a = Robolectric.buildActivity(DynamicActivity::class.java, intent).setup().get()
        Screen.waitFor("the post") { Screen.texts(a).contains(cont) }
        return a
    }

    private fun row(host: AppCompatActivity, cont: String): View {
        var v: View = Screen.find(host, cont)
        // Climbs from the matching text view to its feed row. If the text is not inside a
        // DynamicItemView, the climb reaches the window root and the cast fails.
        while (v !is DynamicItemView) v = v.parent as View
        return v
    }

    companion object {
        /** Publishes a post as the signed-in user through the app's call; gives its id. */
        fun publish(cont: String): String {
            // Fails at once if the server refuses the post. The id is then looked up by content,
            // so cont must be unique among this user's posts.
            assertEquals(200, Screen.call<DiscoverPushModel> { LoginRequestData.postDiscoverPush(mapOf("cont" to cont, "comment_on" to "1"), it) }.code)
            return myPosts().first { it.cont == cont }.id
        }

        /**
         * Asks for posts with an empty user_id; publish searches the answer for its own post.
         */
        fun myPosts() = Screen.call<DynamicUserModel> { LoginRequestData.postDiscoverUser(mapOf("user_id" to ""), it) }
            .data!!.discover_list.items

        fun detail(id: String) = Screen.call<DynamicDetailModel> { LoginRequestData.postDiscoverDetail(mapOf("id" to id), it) }

        /** The feed as a user opens it: the main screen's tab 2, once its first posts are in. */
        fun feedHost(): ActivityController<MainActivity> {
            // Tab 2 is the feed; Screen.tab also dismisses the location permission request.
            val main = Screen.tab(2)
            // Waits until the tab's content shows at least one post row.
            HomeKit.settle("the feed") { Screen.views(Screen.content(main)).any { it is DynamicItemView } }
            return Screen.mainScreen
        }

        /**
         * Reads the text of the app's custom toast view. It is null when no toast has been shown.
         */
        fun toast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

        /** Lets every answer in flight come back. */
        fun settle() {
            // Unlike waitFor, this runs the looper for a fixed 500 ms and checks nothing, so
            // replies that come in after an event are processed before the assertions.
            val end = System.currentTimeMillis() + 500
            while (System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(10) }
        }
    }
}
