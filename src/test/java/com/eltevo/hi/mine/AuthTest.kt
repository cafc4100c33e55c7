/*
 * Tests of the real-name verification flow: AuthActivity leads to a photo upload on
 * AuthStepFirstActivity, then a face check on AuthStepSecondActivity. Success shows a toast and
 * sets real_is to 1 on the server profile. Failure without an uploaded photo leads to
 * AuthStepThirdActivity and leaves real_is at 0. The helpers read the custom toast's text view,
 * query the server profile, and skip permission-request intents before taking the next screen.
 */
package com.eltevo.hi.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.mine.activity.AuthActivity
import com.eltevo.hi.mine.activity.AuthStepFirstActivity
import com.eltevo.hi.mine.activity.AuthStepSecondActivity
import com.eltevo.hi.mine.activity.AuthStepThirdActivity
import com.eltevo.hi.mine.model.BaseInfoResultModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * It reads the toast's own message view, so the result is null when no toast was shown or the
     * toast has a different layout.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    /** real_is of the logged-in user, as the server's profile (the Mine tab's source) gives it. */
    private fun realIs(): Int = Screen.call<BaseInfoResultModel> { RequestDataMine.postSimpleInfoGet(mapOf(), it) }.data!!.real_is

    /**
     * This only peeks, so the started intent stays queued for next or Screen.next.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()

    /** The next screen, past the system's permission request that AuthActivity made. */
    private fun <T : Activity> next(cls: Class<T>): T {
        // Permission-request intents recorded before the real screen are discarded one by one so
        // Screen.next sees the step's own start.
        while (nextStarted()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Screen.next(cls)
    }

    @Test
    fun aPhotoAndAFaceCheckVerifyTheUser() {
        Screen.newUser("认证用户")
        val intro = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        Screen.click(intro, "开始认证")
        val first = next(AuthStepFirstActivity::class.java)
        // The icon starts the system picker; its intent is taken so the result can be answered
        // against it.
        first.findViewById<android.view.View>(R.id.selectIcon).performClick()
        val picker = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val photo = File(first.cacheDir, "face.png")
        // A blank 64×64 PNG is written to the cache as the chosen photo.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(first).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // img_id stays 0 until the server accepts the upload, so its change marks completion.
        Screen.waitFor("the upload") { first.img_id != 0 }
        val second = next(AuthStepSecondActivity::class.java)
        // The uploaded image id reaches the second step as a string extra.
        assertTrue(second.intent.getStringExtra("img_id")!!.toInt() > 0)
        Screen.click(second, "开始人脸认证")
        Screen.waitFor("the check") { second.isFinishing }
        assertEquals("认证成功", toast())
        // The server profile must now mark the user as verified.
        assertEquals(1, realIs())
    }

    @Test
    fun aVerificationWithoutAnUploadedPhotoIsRefused() {
        Screen.newUser("无照用户")
        val first = Robolectric.buildActivity(AuthStepFirstActivity::class.java).setup().get()
        // Without an upload, the next button refuses locally and starts nothing.
        Screen.click(first, "下一步")
        assertEquals("请先上传一张您的靓照", toast())
        assertNull(nextStarted())

        // Reached with no photo of this user's uploaded for verification, the check refuses.
        val second = Robolectric.buildActivity(AuthStepSecondActivity::class.java,
            Intent().putExtra("img_id", "0")).setup().get()
        // The second step is given img_id 0, so the server finds no verification photo for this
        // user.
        Screen.click(second, "开始人脸认证")
        Screen.waitFor("the check") { second.isFinishing }
        assertEquals("请先上传认证照片", toast())
        // The refusal still finishes the screen and opens the failure step.
        val third = Screen.next(AuthStepThirdActivity::class.java)
        assertTrue(Screen.texts(third).any { it.startsWith("头像与认证面容不符") })
        // The user stays unverified on the server.
        assertEquals(0, realIs())
    }
}
