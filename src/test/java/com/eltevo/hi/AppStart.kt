package com.eltevo.hi

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Not a test: starts the app. It starts the server replacement on this machine and points the app
 * at it, boots the application the manifest names under Robolectric, opens the launcher activity
 * and prints what its screen shows. Surefire's default includes skip it; README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("AppStart: server replacement at ${Screen.server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        Screen.idle()
        println("AppStart: application ${app.javaClass.name}, launcher activity ${activity.javaClass.name}")
        Screen.texts(activity).forEach { println("  $it") }
    }
}
