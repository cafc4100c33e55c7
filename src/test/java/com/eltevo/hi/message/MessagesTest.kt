/*
 * Tests for messaging on RongIM: cold start with a stored token, the conversation list, private
 * chats, the daily chat quota, avatar taps and official accounts. Users are created or signed in
 * through Screen, and meWithIm starts IM the way the welcome screen does and waits until it is
 * connected. Robolectric records started activities without launching them, so nextChat reads the
 * started intent and builds PrivateChatActivity itself through open. Every activity built through
 * open is kept in opened and torn down after the test in reverse order. settle gives asynchronous
 * server answers half a second to arrive.
 */
package com.eltevo.hi.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.eltevo.hi.Screen
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.GlobalDataModel
import com.eltevo.hi.common.model.GlobalServiceModel
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.home.activity.ReportActivity
import com.eltevo.hi.home.activity.UserDetailActivity
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.login.activity.WelcomeActivity
import com.eltevo.hi.mine.activity.MessageOfficialActivity
import com.eltevo.hi.mine.activity.MessageSystemActivity
import io.rong.imkit.RongIM
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation.ConversationType.PRIVATE
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers built through open, kept so close can tear them down.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Screens are torn down newest first; runCatching keeps one failing teardown from skipping the
     * rest.
     */
    @After
    fun close() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun coldStartWithAStoredTokenStartsImWithTheKeyFromGlobalSettings() {
        // This signs in an existing account so a token is stored before the cold start.
        val me = Screen.logIn("13800000003")
        // The stored global settings hold a different IM key, so the assertion below shows the key
        // used comes from fresh settings, not from storage.
        ManagerUser.updateGlobalSet(GlobalDataModel("key-of-an-earlier-run", emptyList(), GlobalServiceModel("hi_102", "", "")))
        // Logging out of IM means the welcome screen must connect on its own.
        RongIM.getInstance().logout()
        open(WelcomeActivity::class.java, Intent(app, WelcomeActivity::class.java))
        // IM user ids are the app's user id prefixed with "hi_".
        Screen.waitFor("IM connected") { RongIMClient.getInstance().currentUserId == "hi_${me.user_id}" }
        assertEquals("hi-local-im-key", RongIMClient.getInstance().appKey)
    }

    @Test
    fun conversationListShowsPeersAndPinnedOfficialAccountsAndOpensAChat() {
        // idOf signs in as the other account only to read its id; meWithIm then replaces that
        // session with a new user.
        val mei = idOf("13800000002")
        meWithIm("列表")
        // The peer's message is injected as received so the list has a peer conversation to show.
        RongIMClient.getInstance().receiveMessage(PRIVATE, "hi_$mei", TextMessage.obtain("你好呀"))
        val list = messageList()
        Screen.waitFor("the conversations") { Screen.texts(list).containsAll(listOf("小美", "你好呀", "系统通知", "系统消息", "官方公告")) }
        val texts = Screen.texts(list)
        // Official rows sort above the peer's row, which shows they are pinned; the text list is
        // printed on failure.
        assertTrue(texts.toString(), texts.indexOf("系统通知") < texts.indexOf("小美") && texts.indexOf("官方公告") < texts.indexOf("小美"))
        // The peer's portrait is built from the server's base URL and the bare user id.
        assertEquals("${Screen.server.baseUrl}img/avatar$mei.png", RongUserInfoManager.getInstance().getUserInfo("hi_$mei")!!.portraitUri.toString())

        row(list, "小美").performClick()
        val chat = nextChat()
        // The chat target carries the "hi_" prefix even though the list row shows only the nick.
        assertEquals("hi_$mei", chat.mTargetId)
        assertTrue(Screen.texts(chat).containsAll(listOf("小美", "你好呀")))
    }

    @Test
    fun withoutATokenTheListSendsToTheWelcomeScreen() {
        // With no token stored, opening the list must redirect rather than show conversations.
        ManagerUser.updateToken(null)
        messageList()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun privateChatShowsThePeerSendsATextAndReportsThePeer() {
        val xue = idOf("13800000004")
        meWithIm("私聊")
        // The jump takes the bare id; the chat adds the prefix.
        RongImInit.instance.jumpToPrivateChatActivity(app, "$xue", "晓雪")
        val chat = nextChat()
        // Header details come from a profile request, so the test waits for them.
        Screen.waitFor("the peer's details") { Screen.texts(chat).containsAll(listOf("晓雪", "上海", "已实名", "举报")) }

        send(chat, "在吗")
        assertTrue(Screen.texts(chat).contains("在吗"))
        // The sent text must also become the conversation's latest message in the IM store.
        assertEquals("在吗", RongIMClient.getInstance().getConversation(PRIVATE, "hi_$xue")!!.latestMessage.toString())
        settle()
        // With quota left, no VIP prompt follows the send.
        assertFalse(Screen.texts(chat).contains("开通"))

        chat.mTitleBar.reportButton.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, intent.component!!.className)
        assertEquals("user", intent.getStringExtra("from"))
        // The report is filed against the bare id, not the IM id.
        assertEquals("$xue", intent.getStringExtra("from_id"))
    }

    @Test
    fun quotaAnswersShowTheVipPromptBeforeAChatAndAfterASend() {
        val david = idOf("13800000006")
        meWithIm("额度")
        // A plain host activity is needed so the prompt dialog has a window to appear in.
        val host = open(AppCompatActivity::class.java, Intent(app, AppCompatActivity::class.java))
        val quota = Screen.server.quota
        // Quota 0 makes the server refuse new chats; finally restores it so later tests keep the
        // normal quota.
        Screen.server.quota = 0
        try {
            RongImInit.instance.jumpToPrivateChatActivity(host, "$david", "大卫")
            Screen.waitFor("the VIP prompt") { Screen.texts(host).contains("开通") }
            assertTrue(Screen.texts(host).contains("今日免费私聊0人已用完，开通会员无限畅聊"))
            // The quota check refuses before any chat screen is started.
            assertNull(shadowOf(app).nextStartedActivity)

            // A chat opened without the check (as an earlier conversation's): the send is refused after it went out.
            RouteUtils.routeToConversationActivity(host, PRIVATE, "hi_$david", Bundle().apply { putString("title", "大卫") })
            val chat = nextChat()
            // Cycling the lifecycle simulates a return from the background, after which a send
            // triggers one check.
            opened.last().pause().stop().start().resume() // back from the background: one check a send
            send(chat, "你好")
            Screen.waitFor("the VIP prompt") { Screen.texts(chat).contains("开通") }
            settle()
            // Only a single prompt may appear even after the settle delay.
            assertEquals(1, Screen.texts(chat).count { it == "开通" })
            // Cancelling the prompt closes the chat.
            Screen.click(chat, "取消")
            assertTrue(chat.isFinishing)
        } finally {
            Screen.server.quota = quota
        }
    }

    @Test
    fun ownAvatarStaysWhileAPeerAvatarOpensTheProfileByItsBareId() {
        val mei = idOf("13800000002")
        meWithIm("头像")
        RongIMClient.getInstance().receiveMessage(PRIVATE, "hi_$mei", TextMessage.obtain("嗨"))
        RongImInit.instance.jumpToPrivateChatActivity(app, "$mei", "小美")
        val chat = nextChat()
        send(chat, "你好")
        // Portraits are found by their rc_portrait tag; the two are the peer's on the received
        // message and the user's own on the sent one.
        val avatars = Screen.views(chat.window.decorView).filter { it.tag == "rc_portrait" }
        assertEquals(2, avatars.size)

        // The last portrait is the user's own, and tapping it starts nothing.
        avatars.last().performClick()
        settle()
        assertNull(shadowOf(app).nextStartedActivity)

        // The first portrait is the peer's and opens the profile with the bare id.
        avatars.first().performClick()
        Screen.waitFor("the profile") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("$mei", intent.getStringExtra("user_id"))
    }

    @Test
    fun officialAccountsChatWithoutReportAndOpenTheirNotices() {
        meWithIm("客服")
        // Official account 102 opens as an ordinary private chat under the prefixed id.
        RongImInit.instance.jumpToPrivateChatActivity(app, "102", "官方客服")
        val chat = nextChat()
        assertEquals("hi_102", chat.mTargetId)
        // Official accounts offer no report button.
        assertEquals(View.GONE, chat.mTitleBar.reportButton.visibility)
        send(chat, "有问题")
        settle()
        // The quota check must not close a chat with an official account.
        assertFalse(chat.isFinishing)

        val list = messageList()
        Screen.waitFor("the conversations") { Screen.texts(list).containsAll(listOf("Hi客服", "有问题", "系统通知", "官方公告")) }
        // Official rows open their notice screens, not a chat.
        row(list, "系统通知").performClick()
        assertEquals(MessageSystemActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        row(list, "官方公告").performClick()
        assertEquals(MessageOfficialActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun idOf(mobile: String) = Screen.logIn(mobile).user_id

    /** A fresh user, signed in, with IM started as the welcome screen starts it. */
    private fun meWithIm(nick: String) {
        val me = Screen.newUser(nick)
        // getGlobalSet is the call that starts IM on the welcome path; the test waits below for
        // the connection it triggers.
        RongImInit.instance.getGlobalSet()
        Screen.waitFor("IM connected") { RongIMClient.getInstance().currentUserId == "hi_${me.user_id}" }
    }

    /**
     * Each controller built here is recorded so close tears it down after the test.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** The conversation list: tab 3 of the main screen. */
    private fun messageList(): MainActivity = Screen.tab(3)

    /**
     * The title text sits two levels below the clickable row view.
     */
    private fun row(list: Activity, title: String) = Screen.find(list, title).parent.parent as View

    /**
     * Fails unless the next started activity is a private chat, then builds that chat from the
     * recorded intent.
     */
    private fun nextChat(): PrivateChatActivity {
        Screen.waitFor("the chat") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PrivateChatActivity::class.java.name, intent.component!!.className)
        return open(PrivateChatActivity::class.java, intent)
    }

    private fun send(chat: PrivateChatActivity, text: String) {
        Screen.type(chat.inputEditText, text)
        chat.sendButton.performClick()
        // Idling runs the send's queued main-thread work before the caller checks the screen.
        Screen.idle()
    }

    /** Lets the server's answers to the calls made so far come in. */
    private fun settle() {
        // It polls for 500 ms, idling the main looper every 10 ms, because the answers arrive on
        // other threads at no fixed time.
        val end = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < end) { Screen.idle(); Thread.sleep(10) }
    }
}
