package com.eltevo.hi

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.fragment.FragmentUtil
import com.eltevo.hi.login.model.LoginResultModel
import com.eltevo.hi.login.model.LoginSmsModel
import com.eltevo.hi.mine.model.StoreUserInfoModel
import com.eltevo.hi.server.HiServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlinx.android.synthetic.main.activity_main.*

/**
 * What the tests share: the server replacement (one for the whole run, since the app builds its
 * Retrofit once), and a user's hands and eyes on a screen.
 */
object Screen {
    val server: HiServer by lazy {
        // Retrofit and OkHttp tell Android by this name; on it Retrofit answers on the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        HiServer().start().also { System.setProperty("hi.base_url", it.baseUrl) }
    }

    private var phones = 0

    /**
     * Registers a new account (password 123456) through the app's own calls and logs it in, for a
     * test whose changes must not reach another test's users. The demo users (13800000001 to
     * 13800000006, password 123456) are for looking at.
     */
    fun newUser(nick: String, sex: String = "2"): StoreUserInfoModel {
        server
        val mobile = "139%08d".format(++phones)
        call<LoginSmsModel> { LoginRequestData.postUserGetSms(mapOf("type" to "verify_code", "mobile" to mobile), it) }
        val code = server.smsCode(mobile)!!
        val fields = mapOf("mobile" to mobile, "code" to code, "password" to "123456", "sex" to sex, "nick" to nick,
            "live_addr_red" to "上海", "birthday" to "1995-05-05", "profession" to "设计师", "expect_red" to "温柔",
            "avatar" to "", "album" to "")
        return signedIn(call { LoginRequestData.postUserRegister(fields, it) }, mobile)
    }

    /** Logs [mobile] in through the app's own call, as the login screen stores it. */
    fun logIn(mobile: String = "13800000001", password: String = "123456"): StoreUserInfoModel {
        server
        return signedIn(call { LoginRequestData.postUserLogin(mapOf("mobile" to mobile, "password" to password), it) }, mobile)
    }

    /** Makes one of the app's calls to the server and waits for its answer. */
    fun <T> call(request: ((T) -> Unit) -> Unit): T {
        server
        var answer: T? = null
        request { answer = it }
        waitFor("the server's answer") { answer != null }
        return answer!!
    }

    private fun signedIn(answer: LoginResultModel, mobile: String): StoreUserInfoModel {
        if (answer.code != 200) throw AssertionError("login of $mobile refused: ${answer.msg}")
        ManagerUser.updateToken(answer.data.token)
        ManagerUser.updateUserInfo(answer.data.user!!)
        return answer.data.user!!
    }

    /** Runs the main looper until [done] holds, while the app's calls to the server come back. */
    fun waitFor(what: String = "the screen", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts a user sees, in the order the screen lays them out, popups included. */
    fun texts(activity: Activity): List<String> = views(activity.window.decorView)
        .filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList()
    else listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun find(activity: Activity, text: String): TextView =
        views(activity.window.decorView).filterIsInstance<TextView>().lastOrNull { it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}")

    fun click(activity: Activity, text: String) {
        find(activity, text).performClick()
        idle()
    }

    fun type(view: EditText, text: String) {
        view.setText(text)
        idle()
    }

    /** The activity the app started last, brought up as Android would. */
    fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity started")
        if (intent.component?.className != cls.name) throw AssertionError("started ${intent.component?.className}, not ${cls.name}")
        return open(cls, intent)
    }

    private var main: ActivityController<MainActivity>? = null

    /** The main screen that lives now, to move it through its lifecycle. */
    val mainScreen get() = main!!

    /**
     * Brings up [intent]'s screen as Android would. The main screen is singleTask: while one lives,
     * it gets the intent; a finished one (or an earlier test's) is destroyed before the next.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val living = main?.get()
        if (cls == MainActivity::class.java && living != null) {
            val earlierRun = living.application !== RuntimeEnvironment.getApplication()
            if (earlierRun) newRun()
            if (earlierRun || living.isFinishing) main!!.close()
            else if (living.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                main!!.newIntent(intent)
                return living as T
            }
        }
        val screen = Robolectric.buildActivity(cls, intent)
        if (cls == MainActivity::class.java) main = screen as ActivityController<MainActivity>
        return screen.setup().get()
    }

    /** An earlier test was an earlier run of the app: this one starts with new tab fragments, as a new process would. */
    private fun newRun() {
        val tabs = FragmentUtil::class.java.getDeclaredField("fragmentUtil\$delegate").apply { isAccessible = true }.get(null)
        val fresh = FragmentUtil::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        tabs.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(tabs, fresh)
    }

    /** The main screen as the app opens it, on the tab a user then taps. */
    fun tab(index: Int): MainActivity {
        RouterUtil.jumpToMain()
        val screen = next(MainActivity::class.java)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The location permission it asks for stays unanswered.
        if (app.peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") app.nextStartedActivity
        (screen.tabBar.getChildAt(0) as ViewGroup).getChildAt(index).performClick()
        idle()
        return screen
    }

    /** What the main screen's content area shows: the tab on top. */
    fun content(main: MainActivity): View =
        views(main.mainContentView).single { it.parent == main.mainContentView }
}
