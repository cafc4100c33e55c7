/*
 * Checks that the app's launcher activity is the welcome screen and that this screen offers both
 * login and register.
 */
package com.eltevo.hi

import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.login.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherIsTheWelcomeScreenWithItsTwoChoices() {
        // Clears the token first so that no signed-in user is left over from another test.
        ManagerUser.updateToken(null)
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher is read from the manifest's launch intent, so the test fails if another
        // activity becomes the entry point.
        assertEquals(WelcomeActivity::class.java.name, launch.component!!.className)

        // The real launch intent is used, so the screen starts as it would from the home screen.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        val texts = Screen.texts(welcome)
        assertTrue(texts.toString(), texts.containsAll(listOf("登录", "注册")))
    }
}
