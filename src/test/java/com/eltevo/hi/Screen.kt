package com.eltevo.hi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.login.model.LoginResultModel
import com.eltevo.hi.mine.model.StoreUserInfoModel
import com.eltevo.hi.server.HiServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    /** Logs [mobile] in through the app's own call, as the login screen stores it. */
    fun logIn(mobile: String = "13800000001", password: String = "123456"): StoreUserInfoModel {
        server
        var answer: LoginResultModel? = null
        LoginRequestData.postUserLogin(mapOf("mobile" to mobile, "password" to password)) { answer = it }
        waitFor("login") { answer != null }
        if (answer!!.code != 200) throw AssertionError("login of $mobile refused: ${answer!!.msg}")
        ManagerUser.updateToken(answer!!.data.token)
        ManagerUser.updateUserInfo(answer!!.data.user!!)
        return answer!!.data.user!!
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
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
