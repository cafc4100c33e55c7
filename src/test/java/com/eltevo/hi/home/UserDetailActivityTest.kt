/*
 * Robolectric tests of the profile screen, opened with a user_id extra. profile() builds the
 * screen, waits for the nick and then drains started activities, so started() returns only what a
 * later tap starts, waiting for it through HomeKit.settle. The three tests cover the album viewer,
 * follow, posts and chat buttons; invite, share and a contact unlock that is refused without VIP;
 * and report and block.
 */
package com.eltevo.hi.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.android.api.JShareInterface
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.dynamic.activity.DynamicUserActivity
import com.eltevo.hi.home.activity.ReportActivity
import com.eltevo.hi.home.activity.UserDetailActivity
import com.eltevo.hi.home.model.UserDetailModel
import com.eltevo.hi.message.PrivateChatActivity
import com.eltevo.hi.mine.activity.VipCenterActivity
import com.lxj.xpopup.core.ImageViewerPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDetailActivityTest {

    /**
     * userId is Any so both the fixed id 1001 and the id of a newly made user can be passed; it is
     * sent as a string.
     */
    private fun profile(userId: Any, nick: String): UserDetailActivity {
        val screen = Robolectric.buildActivity(UserDetailActivity::class.java, Intent().putExtra("user_id", userId.toString())).setup().get()
        Screen.waitFor("the profile") { Screen.texts(screen).contains(nick) }
        // Drained only after the profile has loaded, so anything the screen starts while loading
        // is not mistaken for the result of a tap.
        HomeKit.clearStarted()
        return screen
    }

    private fun started(): Intent {
        var started: Intent? = null
        HomeKit.settle("a screen to start") { HomeKit.started()?.also { started = it } != null }
        return started!!
    }

    @Test
    fun profileShowsTheUserWithPhotosPostsFollowAndChat() {
        Screen.newUser("想认识小美")
        RongImInit.instance.getGlobalSet()
        val screen = profile(1001, "小美")
        assertTrue(Screen.texts(screen).containsAll(listOf("喜欢画画，寻找有趣的灵魂", "动态(1)", "分享")))

        val album = screen.findViewById<RecyclerView>(R.id.albumRecyclerView)
        // User 1001 has two album photos; tapping the first opens exactly one image viewer popup,
        // as single() requires.
        assertEquals(2, album.adapter!!.itemCount)
        album.getChildAt(0).findViewById<View>(R.id.headerImageView).performClick()
        val viewer = Screen.views(screen.window.decorView).filterIsInstance<ImageViewerPopupView>().single()
        viewer.pager.currentItem = 1
        Screen.idle()
        // After the viewer moves to item 1, its source view must be the image of the second album
        // cell.
        assertSame(album.getChildAt(1).findViewById<View>(R.id.headerImageView), viewer.srcView)
        viewer.dismiss()

        screen.findViewById<View>(R.id.flowerView).performClick()
        // The follow succeeds when the screen shows 已关注.
        Screen.waitFor("the follow") { Screen.texts(screen).contains("已关注") }

        screen.findViewById<View>(R.id.discoverView).performClick()
        started().let { intent ->
            assertEquals(DynamicUserActivity::class.java.name, intent.component!!.className)
            assertEquals("1001", intent.getStringExtra("user_id"))
        }

        screen.findViewById<View>(R.id.chatView).performClick()
        started().let { intent ->
            assertEquals(PrivateChatActivity::class.java.name, intent.component!!.className)
            // The chat gets the hi_ prefixed id and the nick as its title.
            assertEquals("hi_1001", intent.getStringExtra("targetId"))
            assertEquals("小美", intent.getStringExtra("title"))
        }
    }

    @Test
    fun inviteShareAndAContactUnlockThatNeedsVip() {
        val quiet = Screen.newUser("没留联系方式")
        Screen.newUser("想加微信")
        // Opened after the second newUser call, so the profile belongs to the first user, who left
        // no contact details.
        val screen = profile(quiet.user_id, "没留联系方式")
        Screen.click(screen, "邀请TA完善联系方式")
        // The invite is done when its button is hidden.
        Screen.waitFor("the invite") { screen.findViewById<View>(R.id.inviteRealTextView).visibility == View.GONE }

        Screen.click(screen, "分享")
        screen.findViewById<View>(R.id.btn_share_weixin).performClick()
        // Waits until the last recorded share has the profile title, then checks that its url
        // points to this user.
        Screen.waitFor("the share") { JShareInterface.lastShare?.second?.title == "没留联系方式的主页" }
        assertTrue(JShareInterface.lastShare!!.second.url!!.contains("user/${quiet.user_id}"))

        val mei = profile(1001, "小美")
        // A contact is shown masked, starting with wx***.
        assertTrue(Screen.texts(mei).any { it.startsWith("wx***") })
        Screen.click(mei, "查看联系方式")
        assertTrue(Screen.texts(mei).contains("**********"))
        // Confirms the unlock. Without VIP the server refuses, and the dialog offers membership
        // and mentions 甜心币.
        mei.findViewById<View>(R.id.sure).performClick()
        Screen.waitFor("the refusal") { Screen.texts(mei).contains("开通会员免费解锁") }
        assertTrue(mei.findViewById<TextView>(R.id.tv_content).text.contains("甜心币"))
        Screen.click(mei, "开通会员免费解锁")
        assertEquals(VipCenterActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun reportAndBlockAUser() {
        val suspect = Screen.newUser("可疑的人")
        val me = Screen.newUser("举报者")
        val screen = profile(suspect.user_id, "可疑的人")

        screen.findViewById<View>(R.id.moreButton).performClick()
        Screen.click(screen, "举报")
        val intent = started()
        assertEquals(ReportActivity::class.java.name, intent.component!!.className)
        val report = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        (Screen.find(report, "骗子").parent as View).performClick()
        Screen.type(report.findViewById<EditText>(R.id.reportEditText), "要我先转账")
        Screen.click(report, "提交")
        Screen.waitFor("the report") { report.isFinishing }
        // The latest feedback from the reporter must carry the type, the suspect's id, the chosen
        // category and the typed text.
        val sent = Screen.server.feedbackOf(me.user_id).last()
        assertEquals(listOf("user", suspect.user_id.toString(), "骗子", "要我先转账"), listOf(sent.type, sent.typeId, sent.cate, sent.cont))

        Thread.sleep(900)
        screen.findViewById<View>(R.id.moreButton).performClick()
        Screen.click(screen, "拉黑")
        // Polls the server's profile reply for the suspect until it says the user is blocked.
        HomeKit.settle("the block") {
            Screen.call<UserDetailModel> { LoginRequestData.postUserProfileInfo(mapOf("user_id" to suspect.user_id.toString()), it) }.msg == "你已将对方拉黑"
        }
        // Blocking also closes the profile screen.
        assertTrue(screen.isFinishing)
    }
}
