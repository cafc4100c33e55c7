/*
 * Opens the feedback, system-notice, official-notice and invite screens directly with Robolectric
 * for a new user and checks what they send, where their rows lead and what they share. Each test
 * builds its activity with setup(), waits for text from the server, then taps and reads the
 * outcome from the toast, the server's record, the clipboard, the application's started-activity
 * queue or JShareInterface.lastShare. Both notice tests also rebind a view holder that showed a
 * jump to an item without one, so a recycled row must drop the earlier link. The last test holds
 * the server back with serverBusy to check that sharing does nothing before the invite data
 * arrives.
 */
package com.eltevo.hi.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.mine.MineScreens.later
import com.eltevo.hi.mine.MineScreens.pick
import com.eltevo.hi.mine.MineScreens.picture
import com.eltevo.hi.mine.MineScreens.serverBusy
import com.eltevo.hi.mine.MineScreens.toast
import com.eltevo.hi.mine.MineScreens.v
import com.eltevo.hi.mine.activity.FeedbackActivity
import com.eltevo.hi.mine.activity.InviteCenterActivity
import com.eltevo.hi.mine.activity.InviteQrImageActivity
import com.eltevo.hi.mine.activity.MessageOfficialActivity
import com.eltevo.hi.mine.activity.MessageSystemActivity
import com.eltevo.hi.mine.activity.SettingCenterActivity
import com.eltevo.hi.mine.activity.SettingUserInfoActivity
import com.eltevo.hi.mine.activity.VipCenterActivity
import com.eltevo.hi.mine.adapter.OfficialItemsAdapter
import com.eltevo.hi.mine.adapter.SysItemsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeFeedbackInviteTest {
    /**
     * A getter, so each use reads the shadow of the current application; nextStartedActivity pops
     * starts in the order they happened and gives null once none is left.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun feedbackSendsTheScreenshotsStillShown() {
        Screen.newUser("反馈人")
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val grid = a.v<RecyclerView>(R.id.recyclerView)
        // Like the tiles on the Mine tab, this works only for laid-out positions; the !! throws
        // for any other.
        fun slot(i: Int, id: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id)
        a.v<View>(R.id.saveButton).performClick()
        // With no text entered, the send is refused on the screen, before any screenshot matters.
        assertEquals("请输入要反馈的内容", toast())

        // Two picks, then one screenshot removed: the two still shown are sent.
        slot(0, R.id.headerImageView).performClick()
        pick(a, 201, picture("f1"), picture("f2"))
        Screen.idle()
        // After two pictures the add slot sits at position 2, behind them, so the next pick starts
        // from slot 2 and gives three screenshots.
        slot(2, R.id.headerImageView).performClick()
        pick(a, 201, picture("f3"))
        Screen.idle()
        // Removing the first of the three leaves two, which is the count the server must receive.
        slot(0, R.id.removeImageView).performClick()
        Screen.idle()
        a.v<EditText>(R.id.edit).setText("搜索不到附近的人")
        later(); a.v<View>(R.id.saveButton).performClick()
        Screen.waitFor { toast() == "问题反馈提交成功" }
        // lastFeedback reads what the server stored, so the check covers the request itself and
        // not just the success toast.
        val sent = Screen.server.lastFeedback()!!
        assertEquals("搜索不到附近的人" to 2, sent.cont to sent.shoots.size)
        // A successful send also opens SettingCenterActivity.
        assertEquals(SettingCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun systemNoticesFollowTheirJumpAndRecycledRowsForgetIt() {
        Screen.newUser("看通知")
        val a = Robolectric.buildActivity(MessageSystemActivity::class.java).setup().get()
        Screen.waitFor { Screen.texts(a).containsAll(listOf("欢迎来到Hi", "安全提醒")) }
        Screen.click(a, "查看详情")
        // The 查看详情 row leads to the user-info editor, and Screen.next fails if a different screen
        // was started.
        Screen.next(SettingUserInfoActivity::class.java)

        val list = a.v<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as SysItemsAdapter
        // Takes the view holder of the first item whose jump is true and rebinds it to 安全提醒;
        // moreText must then be GONE, so onBindViewHolder has to reset the visibility it set for
        // the earlier item.
        val row = list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.jump.jump == true })!! as SysItemsAdapter.ViewHolder
        adapter.onBindViewHolder(row, adapter.items.indexOfFirst { it.title == "安全提醒" })
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.moreText).visibility)
    }

    @Test
    fun officialNoticesFollowTheirJumpAndRecycledCardsForgetIt() {
        Screen.newUser("看公告")
        val a = Robolectric.buildActivity(MessageOfficialActivity::class.java).setup().get()
        Screen.waitFor { Screen.texts(a).contains("会员限时优惠") }
        val list = a.v<RecyclerView>(R.id.recyclerViewOfficial)
        val adapter = list.adapter as OfficialItemsAdapter
        val row = list.findViewHolderForAdapterPosition(adapter.items.indexOfFirst { it.title == "会员限时优惠" })!! as OfficialItemsAdapter.ViewHolder
        row.itemView.findViewById<View>(R.id.cardView).performClick()
        assertEquals(VipCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // The card that opened VipCenterActivity is rebound to an item whose jump is not true; the
        // click listener from the first binding must not survive this.
        adapter.onBindViewHolder(row, adapter.items.indexOfFirst { it.jump.jump != true })
        later(); row.itemView.findViewById<View>(R.id.cardView).performClick()
        // null here means that nothing was started after the VIP start had been taken off the
        // queue.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun inviteCentreSharesAndShowsTheQrCard() {
        Screen.newUser("邀请人")
        val a = Robolectric.buildActivity(InviteCenterActivity::class.java).setup().get()
        Screen.waitFor { Screen.texts(a).contains("1.好友注册时填写你的邀请码即算邀请成功") }
        val code = a.v<TextView>(R.id.myInviteCode).text.toString()
        // Scrolling to the second item brings the empty-members text into view; scrolling back
        // puts the copy and share buttons on screen again for Screen.click.
        a.v<RecyclerView>(R.id.recyclerView).scrollToPosition(1)
        Screen.idle()
        assertTrue(code.isNotEmpty() && Screen.texts(a).contains("暂无邀请成员"))
        a.v<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        Screen.idle()

        Screen.click(a, "复制")
        assertEquals("复制成功", toast())
        // primaryClip!! fails if nothing was copied; the copied text must equal the code shown.
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())

        Screen.click(a, "立即邀请")
        Screen.click(a, "微信")
        val (platform, params) = JShareInterface.lastShare!!
        assertEquals(Wechat.Name, platform)
        // The shared link must contain the same code after share/invite/.
        assertTrue(params.url!!.contains("share/invite/$code"))

        Screen.click(a, "二维码邀请")
        val qr = Screen.next(InviteQrImageActivity::class.java)
        assertEquals(code, qr.v<TextView>(R.id.qrCodeTextView).text.toString())
        // A non-null drawable shows that the QR image was set on the card.
        assertNotNull(qr.v<ImageView>(R.id.ivCode).drawable)
        Screen.click(qr, "复制邀请码")
        assertEquals("复制成功", toast())
    }

    @Test
    fun inviteCentreSharesNothingBeforeItsDataComes() {
        Screen.newUser("急邀请")
        // The share recorded before the screen opens is kept, so assertSame can tell whether the
        // taps replaced it.
        val shared = JShareInterface.lastShare
        // Inside serverBusy the screen's data never arrives, so both taps happen before the invite
        // code is known.
        serverBusy {
            val a = Robolectric.buildActivity(InviteCenterActivity::class.java).setup().get()
            Screen.click(a, "立即邀请")
            Screen.click(a, "微信")
            assertSame(shared, JShareInterface.lastShare)
        }
    }
}
