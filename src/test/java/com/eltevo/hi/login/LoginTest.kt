/*
 * Robolectric tests that drive the sign-in screens end to end against Screen.server, starting from
 * the welcome screen or a directly built LoginActivity. Every test begins logged out through the
 * @Before hook. A successful path ends in assertSignedIn, which waits for the sign-in screen to
 * close and for IM to connect, then checks the stored user and picks up MainActivity. The one-tap
 * case depends on call order: the pending channel saved in HawkUtil must exist before a phone
 * login can bind it.
 */
package com.eltevo.hi.login

import com.eltevo.hi.Screen
import com.eltevo.hi.home.HomeKit
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.view.HomeItemView
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.activity.LoginActivity
import com.eltevo.hi.login.activity.RegisterActivity
import com.eltevo.hi.login.activity.WebviewActivity
import com.eltevo.hi.login.activity.WelcomeActivity
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_webview.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Tests that create a user with Screen.newUser also call Hands.loggedOut themselves before
     * signing in.
     */
    @Before
    fun start() = Hands.loggedOut()

    /**
     * setup() runs the activity through create, start and resume, so its views are laid out and
     * clickable.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** The session a successful sign-in leaves: token, user, IM connected, every screen closed, the main screen. */
    private fun assertSignedIn(screen: LoginActivity, mobile: String): MainActivity {
        // The screen finishes itself only after the server accepts the login, so the session
        // checks after this would race the network without this wait.
        Screen.waitFor("the sign-in") { screen.isFinishing }
        assertTrue(ManagerUser.isLogin())
        assertEquals(mobile, ManagerUser.getUser()!!.mobile)
        // IM connects asynchronously after sign-in; it counts as done once RongIMClient's current
        // user id equals the user's rong_token.
        Screen.waitFor("IM") { ManagerUser.getUser()!!.rong_token == RongIMClient.getInstance().currentUserId }
        return Hands.next(MainActivity::class.java)
    }

    @Test
    fun passwordLoginFromTheWelcomeScreen() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        Screen.click(welcome, "登录")
        val screen = Hands.next(LoginActivity::class.java)
        assertTrue(Screen.texts(screen).contains("欢迎来到Hi"))
        // Hands.keys enters the digits one by one so the field's formatter runs, grouping 11
        // digits as 3-4-4 with spaces, which the next assertion checks.
        Hands.keys(screen.phoneText, "13800000002")
        assertEquals("138 0000 0002", screen.phoneText.text.toString())
        Screen.type(screen.passwordText, "123456")
        // Without ticking the agreement the click is refused locally, as the next test shows.
        screen.agreeImageView.performClick()
        screen.loginButton.performClick()
        val main = assertSignedIn(screen, "13800000002")
        HomeKit.settle("the home grid") { Screen.views(Screen.content(main)).any { it is HomeItemView } }
    }

    @Test
    fun loginChecksItsOwnFieldsThenShowsTheServersRefusal() {
        val screen = login()
        // With both fields empty, the first toast comes from the screen's own check, before any
        // request.
        screen.loginButton.performClick()
        assertEquals("请输入手机号", Hands.toast())
        Screen.type(screen.phoneText, "13800000003")
        Screen.type(screen.passwordText, "654321")
        // Resetting lastClickTime lets this second click through the button's repeat-click guard.
        screen.loginButton.lastClickTime = 0L
        screen.loginButton.performClick()
        // Filled fields with an unticked box are still refused before any request, so no session
        // exists yet.
        assertEquals("请同意用户协议", Hands.toast())
        assertFalse(ManagerUser.isLogin())
        screen.agreeImageView.performClick()
        screen.loginButton.lastClickTime = 0L
        screen.loginButton.performClick()
        // The wrong password is rejected by the server, so the toast appears only after the reply
        // arrives.
        Screen.waitFor("the refusal") { Hands.toast() == "手机号或密码错误" }
        assertFalse(ManagerUser.isLogin())
    }

    @Test
    fun oneTapSignInBindsAPhoneThenSignsStraightIn() {
        val user = Screen.newUser("一键")
        Hands.loggedOut()
        var screen = login()
        // The one-tap button records the pending channel in HawkUtil and opens RegisterActivity
        // instead of signing in, because this user has no binding yet.
        screen.wxButton.performClick()
        Screen.waitFor("the bind request") { HawkUtil.getString("quickly_channel") == "wechat" }
        // Consuming the RegisterActivity start keeps it from being mistaken for a later screen.
        Hands.next(RegisterActivity::class.java)
        // The account is bound by signing in with a phone while the sign-in is pending.
        screen = login()
        // While the channel is pending, the login screen shows the bind heading, and a phone
        // sign-in binds the account.
        assertTrue(Screen.texts(screen).contains("绑定手机号"))
        Screen.type(screen.phoneText, user.mobile)
        Screen.type(screen.passwordText, "123456")
        screen.agreeImageView.performClick()
        screen.loginButton.performClick()
        assertSignedIn(screen, user.mobile)
        // A bind that succeeds clears the pending channel.
        assertEquals("", HawkUtil.getString("quickly_channel"))

        // Second round: with the binding stored, the same button signs straight in without opening
        // a screen in between.
        Hands.loggedOut()
        screen = login()
        screen.wxButton.performClick()
        assertSignedIn(screen, user.mobile)
    }

    @Test
    fun theAgreementLinkOpensTheTermsPageAndTicksTheBox() {
        val screen = login()
        // One tap on the agreement text both ticks the box and opens the terms page.
        screen.agreeTextView.performClick()
        assertTrue(screen.isChecked)
        val page = Hands.next(WebviewActivity::class.java)
        assertTrue(Screen.texts(page).contains("用户协议"))
        // The page's WebView must have loaded the terms address.
        assertEquals("http://api.userterms.example/member", shadowOf(page.webView).lastLoadedUrl)
    }
}
