package com.eltevo.hi.login

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.TimerUtil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Timer

/** What the login tests share: a logged-out start, fresh phones, keys, toasts, picked results. */
object Hands {
    private var phones = (System.nanoTime() % 1_000_000).toInt()

    /** A phone number nobody has registered yet. */
    fun freshPhone() = "1365%07d".format(++phones)

    fun loggedOut() {
        Screen.server
        com.eltevo.hi.common.model.ManagerUser.updateToken(null)
        HawkUtil.putString("quickly_channel", "")
        HawkUtil.putString("quickly_token", "")
    }

    /** Stops every countdown the SMS screens started (TimerUtil is one for the whole run). */
    fun stopCountdowns() {
        TimerUtil.instance.timer.cancel()
        TimerUtil.instance.timer = Timer()
    }

    /** Types [text] key by key, as the phone watcher sees it. */
    fun keys(field: EditText, text: String) {
        field.setText("")
        text.forEach { field.append(it.toString()) }
        Screen.idle()
    }

    /** Taps [text] where a finger would: on the row or button that holds it. */
    fun tap(activity: Activity, text: String) {
        var view: View = Screen.find(activity, text)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        settle()
    }

    /** Drains the screens started so far: their class names (null for a permission request). */
    fun started(): List<String?> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
    }

    /** The screen of class [cls] once the app has started it, past any permission request. */
    fun <T : Activity> next(cls: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        Screen.waitFor(cls.simpleName) {
            intent = generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return Screen.open(cls, intent!!)
    }

    /** The text of the last centred toast. */
    fun toast(): String {
        Screen.idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString() ?: ""
    }

    private fun forResult(caller: Activity) = generateSequence { shadowOf(caller).nextStartedActivityForResult }
        .first { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /** Lets the main looper's clock run a little (layout passes, delayed posts). */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Brings up the screen [caller] started for a result, lets [act] work on it and hands its result back. */
    fun <T : Activity> pick(caller: Activity, cls: Class<T>, requestCode: Int, act: (T) -> Unit) {
        val started = forResult(caller)
        assertEquals(cls.name, started.intent.component?.className)
        assertEquals(requestCode, started.requestCode)
        val screen = Robolectric.buildActivity(cls, started.intent).setup().get()
        act(screen)
        Screen.waitFor("${cls.simpleName} to finish") { screen.isFinishing }
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        Screen.idle()
    }

    /** Answers the image picker the screen opened with one picture. */
    fun pickImage(caller: Activity, requestCode: Int, color: Int) {
        val started = forResult(caller)
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        assertEquals(requestCode, started.requestCode)
        val file = File(caller.cacheDir, "pick$color.png")
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Screen.idle()
    }
}
