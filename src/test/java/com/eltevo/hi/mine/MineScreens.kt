package com.eltevo.hi.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.server.HiServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Helpers for the Mine tab's tests. */
object MineScreens {
    /** The text of the last centred toast. */
    fun toast(): String {
        Screen.idle()
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString() ?: ""
    }

    /** A small picture in the app's cache, as the system picker would hand it back. */
    fun picture(name: String): Uri {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "$name.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Answers the picker [activity] opened with [uris]; checks its request code. */
    fun pick(activity: Activity, requestCode: Int, vararg uris: Uri) {
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        val data = Intent().setData(uris[0])
        if (uris.size > 1) data.clipData = android.content.ClipData.newRawUri("", uris[0]).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
        if (requestCode >= 0) assertEquals(requestCode, asked.requestCode)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data)
    }

    /** A finger's tap on a switch (the screens act only on a pressed switch). */
    fun flip(view: CompoundButton) {
        view.isPressed = true
        view.performClick()
        view.isPressed = false
    }

    /** A user's pause: the screens drop a second tap on one view within 800 ms. */
    fun later() = Thread.sleep(810)

    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** Runs [act] while the server replacement is busy, so a screen's calls are answered only after it. */
    fun serverBusy(act: () -> Unit) =
        synchronized(HiServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(Screen.server)) { act() }
}
