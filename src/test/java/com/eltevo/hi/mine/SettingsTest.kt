/*
 * Checks the settings screens for a new user: log-out and account closing, the privacy and
 * notification switches, and password change. Each outcome is read from more than one place: the
 * token in ManagerUser, the activities started or finishing, the toasts, and the server queried
 * directly through the same request classes the app uses. login returns just the answer code of a
 * direct sign-in, and on lists the setting columns the server holds as switched on. Several tests
 * end the session on purpose, so each test starts with a user of its own.
 */
package com.eltevo.hi.mine

import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.home.HomeKit
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.login.activity.WelcomeActivity
import com.eltevo.hi.login.model.LoginResultModel
import com.eltevo.hi.mine.MineScreens.flip
import com.eltevo.hi.mine.MineScreens.later
import com.eltevo.hi.mine.MineScreens.toast
import com.eltevo.hi.mine.MineScreens.v
import com.eltevo.hi.mine.activity.PasswordModifyActivity
import com.eltevo.hi.mine.activity.SettingCenterActivity
import com.eltevo.hi.mine.activity.SettingNotifyActivity
import com.eltevo.hi.mine.activity.SettingPrivacyActivity
import com.eltevo.hi.mine.activity.UserListActivity
import com.eltevo.hi.mine.model.SettingsResultModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.android.synthetic.main.activity_main.*

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    // Returns only the answer code; the tests compare it with 200 to tell whether a password is
    // accepted.
    private fun login(mobile: String, password: String) =
        Screen.call<LoginResultModel> { LoginRequestData.postUserLogin(mapOf("mobile" to mobile, "password" to password), it) }.code

    // Takes any settings request that answers through a callback, so the privacy and notice lists
    // share it; a row counts as on only when its status is the string "1", and only its column
    // name is kept.
    private fun on(get: ((SettingsResultModel) -> Unit) -> Unit) =
        Screen.call(get).data!!.filter { it.status == "1" }.map { it.column }

    @Test
    fun logOutClosesEveryScreenAndOpensWelcome() {
        val me = Screen.newUser("设置君")
        // Built first and left open, so the log-out can be checked to finish a screen other than
        // the one it is tapped on.
        val behind = Robolectric.buildActivity(SettingPrivacyActivity::class.java).setup().get()
        val a = Robolectric.buildActivity(SettingCenterActivity::class.java).setup().get()
        assertTrue(Screen.texts(a).containsAll(listOf(me.mobile, "1.0.0")))
        a.v<View>(R.id.blackList).performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The blacklist row opens UserListActivity with type "4".
        assertEquals(UserListActivity::class.java.name to "4", list.component!!.className to list.getStringExtra("type"))

        Screen.click(a, "退出登录")
        // The confirm dialog must be shown before anything is logged out.
        assertTrue(Screen.texts(a).contains("退出后你将无法收到别人的信息，别人也将无法找到你，确定退出？"))
        a.v<View>(R.id.tv_confirm).performClick()
        assertNull(ManagerUser.getToken())
        // WelcomeActivity must be started and still running while the settings screens finish.
        assertTrue(Screen.next(WelcomeActivity::class.java).let { !it.isFinishing })
        assertTrue(a.isFinishing && behind.isFinishing)
    }

    @Test
    fun closeAccountFromTheMineTabEndsSignedOutOnTheMainScreen() {
        val me = Screen.newUser("要走了")
        val main = Screen.tab(4)
        Screen.content(main).findViewById<View>(R.id.settings).performClick()
        val a = Screen.next(SettingCenterActivity::class.java)
        // registerButton followed by tv_confirm closes the account on this screen.
        a.v<View>(R.id.registerButton).performClick()
        a.v<View>(R.id.tv_confirm).performClick()
        Screen.waitFor { toast() == "注销成功" }
        HomeKit.pass(1)
        // The same MainActivity instance comes back to the front, on tab 0, rather than a new one.
        assertSame(main, Screen.next(MainActivity::class.java))
        assertEquals(0, main.tabBar.currentTab)
        assertFalse(ManagerUser.isLogin())
        // The old password no longer signs in, so the account is gone on the server as well as
        // signed out in the app.
        assertTrue(login(me.mobile, "123456") != 200)
    }

    @Test
    fun switchesAreSavedAndReadBack() {
        Screen.newUser("开关")
        val p = Robolectric.buildActivity(SettingPrivacyActivity::class.java).setup().get()
        // The switch text fills in once the settings have loaded, so the flips act only after
        // that.
        Screen.waitFor { p.v<Switch>(R.id.switchContact).text.isNotEmpty() }
        flip(p.v(R.id.switchContact))
        // A VIP-only switch is refused by the server for a user without VIP.
        flip(p.v(R.id.switchDistance))
        Screen.waitFor { toast().contains("会员特权") }
        val n = Robolectric.buildActivity(SettingNotifyActivity::class.java).setup().get()
        flip(n.v(R.id.hide_zan_push))
        // What the server now holds (the screens say nothing on success).
        Screen.waitFor { on { RequestDataMine.postPrivateGet(mapOf(), it) }.contains("hide_contact") }
        Screen.waitFor { on { RequestDataMine.postNoticeGet(mapOf(), it) }.contains("hide_zan_push") }

        // New screens must read the saved values back: the flipped switches checked, and the
        // refused VIP switch and an untouched one unchecked.
        val p2 = Robolectric.buildActivity(SettingPrivacyActivity::class.java).setup().get()
        Screen.waitFor { p2.v<Switch>(R.id.switchContact).isChecked }
        assertEquals(false, p2.v<Switch>(R.id.switchDistance).isChecked)
        val n2 = Robolectric.buildActivity(SettingNotifyActivity::class.java).setup().get()
        Screen.waitFor { n2.v<Switch>(R.id.hide_zan_push).isChecked }
        assertEquals(false, n2.v<Switch>(R.id.hide_cmt_push).isChecked)
    }

    @Test
    fun changePasswordAndItsRefusals() {
        val me = Screen.newUser("改密码")
        val a = Robolectric.buildActivity(PasswordModifyActivity::class.java).setup().get()
        val button = a.v<View>(R.id.modifyPasswordButton)
        // Empty fields are refused on the screen.
        button.performClick()
        // Each empty field is refused on the screen in turn, the password first and then its
        // confirmation.
        assertEquals("请输入密码", toast())
        a.v<EditText>(R.id.editPassword).setText("654321")
        later(); button.performClick()
        assertEquals("请输入确认密码", toast())
        // Entries that differ are refused by the server.
        a.v<EditText>(R.id.editPassword2).setText("654320")
        later(); button.performClick()
        // The mismatch reaches the server and is refused there, not on the screen.
        Screen.waitFor { toast() == "两次输入的密码不一致" }
        // The refused attempt leaves the old password working; Screen.logIn then signs the app in
        // again before the real change.
        assertEquals(200, login(me.mobile, "123456"))
        Screen.logIn(me.mobile)

        a.v<EditText>(R.id.editPassword2).setText("654321")
        later(); button.performClick()
        Screen.waitFor { toast() == "密码修改成功" }
        // A successful change clears the local token, and after it only the new password signs in.
        assertNull(ManagerUser.getToken())
        assertTrue(login(me.mobile, "123456") != 200)
        assertEquals(200, login(me.mobile, "654321"))
    }
}
