/*
 * Registration tests: step one (phone, SMS code, password) on RegisterActivity, then sex and
 * profile screens, ending signed in with the profile stored on the server. stepOne is shared by
 * all three tests and leaves the code countdown running, which @After stops. The full path relies
 * on call order: the avatar must be picked before the album slot appears, and each picker's result
 * goes back to the form by its request code. The last test shortens TimerUtil's countdown to watch
 * the button come back.
 */
package com.eltevo.hi.login

import android.Manifest
import android.graphics.Color
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.TimerUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.activity.RegisterActivity
import com.eltevo.hi.login.activity.RegisterImproveActivity
import com.eltevo.hi.login.activity.RegisterSelectCity
import com.eltevo.hi.login.activity.RegisterSexActivity
import com.eltevo.hi.login.activity.RegisterWorkActivity
import com.eltevo.hi.login.activity.WelcomeActivity
import com.eltevo.hi.mine.model.BaseInfoGetResultModel
import com.eltevo.hi.mine.model.BaseInfoResultModel
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.android.synthetic.main.activity_register_improve.*
import kotlinx.android.synthetic.main.activity_register_select_city.*
import kotlinx.android.synthetic.main.activity_register_sex.*
import kotlinx.android.synthetic.main.activity_register_work.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    /**
     * Every test starts without a session, since registering signs the new user in.
     */
    @Before
    fun start() = Hands.loggedOut()

    /**
     * Each stepOne starts a countdown that would otherwise outlive the test.
     */
    @After
    fun stop() = Hands.stopCountdowns()

    /** Phone, SMS code and password typed; the code asked for and read from the SMS stand-in. */
    private fun stepOne(mobile: String, wrongCode: Boolean = false,
                        screen: RegisterActivity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()): RegisterActivity {
        // The phone is typed key by key so the field's formatting runs as it does for a user.
        Hands.keys(screen.registerPhoneText, mobile)
        screen.codeButton.performClick()
        // Both the code on the server and the countdown on the button must exist before the code
        // can be typed.
        Screen.waitFor("the SMS") { Screen.server.smsCode(mobile) != null && screen.codeButton.text.contains("秒") }
        // During the countdown the button cannot be pressed again.
        assertFalse(screen.codeButton.isClickable)
        // With wrongCode an extra digit is appended, so the typed code no longer matches the
        // server's.
        Screen.type(screen.codeText, Screen.server.smsCode(mobile) + if (wrongCode) "9" else "")
        Screen.type(screen.regiserPasswordText, "123456")
        return screen
    }

    @Test
    fun registerFromTheWelcomeScreenThroughProfileToSignedIn() {
        // Granting storage access up front keeps the image pick from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Screen.click(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get(), "注册")
        // A number not yet registered, so the code request is accepted.
        val mobile = Hands.freshPhone()
        val first = stepOne(mobile, screen = Hands.next(RegisterActivity::class.java))
        first.agreeImageView.performClick()
        first.loginButton.performClick()
        val sex = Hands.next(RegisterSexActivity::class.java)
        sex.topNanBgView.performClick()
        sex.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        val form = Hands.next(RegisterImproveActivity::class.java)

        form.headerImageView.performClick()
        Screen.click(form, "从相册选择")
        // Request code 200 is the avatar pick; its result fills the header and adds the first
        // album slot.
        Hands.pickImage(form, 200, Color.RED)
        Screen.waitFor("the album slot") { Hands.settle(); form.imageRecyclerView.childCount > 0 }
        // Tapping the new album slot's image starts a second pick, answered under request code
        // 201.
        form.imageRecyclerView.getChildAt(0).findViewById<android.view.View>(R.id.headerImageView).performClick()
        Hands.pickImage(form, 201, Color.BLUE)
        Screen.type(form.nickText, "新人")
        form.birthNickView.performClick()
        Screen.click(form, "确定")
        form.cityNickView.performClick()
        // The city picker runs as a child screen; its result returns to the form under request
        // code 202.
        Hands.pick(form, RegisterSelectCity::class.java, 202) { city ->
            Screen.waitFor("the cities") { Screen.texts(city).contains("东城区") }
            Hands.tap(city, "东城区")
            Hands.tap(city, "确定")
        }
        form.workNickView.performClick()
        Hands.pick(form, RegisterWorkActivity::class.java, 203) { work ->
            Screen.waitFor("the professions") { Screen.texts(work).contains("程序员") }
            Hands.tap(work, "程序员")
        }
        form.otherNickView.performClick()
        Hands.settle()
        Hands.tap(form, "阳光开朗")
        Hands.tap(form, "确定")
        assertEquals(listOf("东城区", "程序员", "阳光开朗"), listOf(form.cityNickView, form.workNickView, form.otherNickView).map { it.text.toString() })
        // Hands.started() is read before the submit and again after it, where the main screen must
        // be among the started activities.
        Hands.started()
        form.submintButton.performClick()

        Screen.waitFor("the registration") { ManagerUser.isLogin() }
        assertEquals(mobile, ManagerUser.getUser()!!.mobile)
        Screen.waitFor("IM") { ManagerUser.getUser()!!.rong_token == RongIMClient.getInstance().currentUserId }
        assertTrue(form.isFinishing)
        assertTrue(Hands.started().contains(MainActivity::class.java.name))
        // The profile is fetched back from the server to prove the form's values were saved, not
        // only shown.
        val base = Screen.call<BaseInfoGetResultModel> { RequestDataMine.postBaseInfoGet(mapOf(), it) }.data!!.base
        assertEquals(listOf("新人", "东城区", "程序员"), listOf(base.nick.value, base.live_addr_red.value, base.profession.value))
        // The avatar holds a URL after upload rather than a local file path.
        assertTrue(base.avatar.value.startsWith("http"))
        // Exactly one album picture: the one added by the second pick.
        assertEquals(1, Screen.call<BaseInfoResultModel> { RequestDataMine.postSimpleInfoGet(mapOf(), it) }.data!!.album.size)
    }

    @Test
    fun stepOneRefusesAnUntickedAgreementAWrongCodeAndARegisteredPhone() {
        // wrongCode leaves a code that fails once the agreement is ticked.
        val screen = stepOne(Hands.freshPhone(), wrongCode = true)
        screen.loginButton.performClick()
        // The agreement check runs before the code is sent anywhere.
        assertEquals("请同意用户协议", Hands.toast())
        screen.agreeImageView.performClick()
        screen.loginButton.lastClickTime = 0L
        screen.loginButton.performClick()
        Screen.waitFor("the refusal") { Hands.toast() == "验证码错误" }
        // A wrong code must not move on to the sex screen.
        assertFalse(Hands.started().contains(RegisterSexActivity::class.java.name))

        // The first screen's countdown is stopped before a second RegisterActivity is built.
        Hands.stopCountdowns()
        val again = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // This number is already registered, so the code request itself is refused.
        Screen.type(again.registerPhoneText, "13800000001")
        again.codeButton.performClick()
        Screen.waitFor("the refusal") { Hands.toast() == "该手机号已注册，请直接登录" }
        // After that refusal the button keeps its initial label; no countdown starts.
        assertEquals("获取验证码", again.codeButton.text.toString())
    }

    @Test
    fun theCodeButtonComesBackWhenTheCountdownEndsAndStaysAfterASecondRequest() {
        // The first screen's countdown is left running while a second screen makes its own
        // request.
        stepOne(Hands.freshPhone())
        val screen = stepOne(Hands.freshPhone())
        // A two-second countdown ends within the wait below.
        TimerUtil.instance.timeNum = 2
        Screen.waitFor("the countdown's end") { screen.codeButton.text == "获取验证码" }
        // Waiting past another countdown tick shows the restored label and clickability are not
        // overwritten by a running countdown.
        Thread.sleep(1500)
        Screen.idle()
        assertEquals("获取验证码", screen.codeButton.text.toString())
        assertTrue(screen.codeButton.isClickable)
    }
}
