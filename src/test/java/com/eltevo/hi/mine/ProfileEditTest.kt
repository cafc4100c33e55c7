/*
 * Drives SettingUserInfoActivity for a new user: each row opens an editor or a picker, the chosen
 * value comes back through the activity result and appears in its row, and one save sends
 * everything. Results are fed back through the Robolectric shadow: the test reads the intent and
 * the request code the row started, then either runs the answering screen or builds its reply, and
 * passes the reply to receiveResult. The save is checked by reading the base info back from the
 * server field by field. A second test holds the server back and checks that rows start nothing
 * before the profile has loaded.
 */
package com.eltevo.hi.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.login.activity.RegisterSelectCity
import com.eltevo.hi.login.activity.RegisterWorkActivity
import com.eltevo.hi.mine.MineScreens.serverBusy
import com.eltevo.hi.mine.MineScreens.toast
import com.eltevo.hi.mine.MineScreens.v
import com.eltevo.hi.mine.activity.SettingSetBioActivity
import com.eltevo.hi.mine.activity.SettingSetNickActivity
import com.eltevo.hi.mine.activity.SettingSetQqActivity
import com.eltevo.hi.mine.activity.SettingSetWechatActivity
import com.eltevo.hi.mine.activity.SettingUserInfoActivity
import com.eltevo.hi.mine.model.BaseInfoGetResultModel
import com.lxj.xpopupext.popup.TimePickerPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {
    private fun text(a: Activity, id: Int) = a.v<TextView>(id).text.toString()

    /** Taps [row]; the picker screen [screen] answers [extra] = [value]; checks the screen, code and current value. */
    private fun picker(a: Activity, row: Int, screen: Class<out Activity>, code: Int, current: Pair<String, String>?, extra: String, value: String) {
        a.v<View>(row).performClick()
        // Pops the start that the tap made; it is null when the row started nothing for a result.
        val asked = shadowOf(a).nextStartedActivityForResult
        assertEquals(screen.name, asked.intent.component!!.className)
        assertEquals(code, asked.requestCode)
        // current is null when the row is not expected to pass a current value, as for the
        // profession row.
        current?.let { assertEquals(it.second, asked.intent.getStringExtra(it.first)) }
        // The picker screen is never run; the reply intent is built here, so only the extra key
        // that the activity reads matters.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra(extra, value))
    }

    @Test
    fun editorsPickersAndSave() {
        Screen.newUser("小林")
        val a = Robolectric.buildActivity(SettingUserInfoActivity::class.java).setup().get()
        // Waiting for the nick makes sure the profile has loaded before any row is tapped.
        Screen.waitFor { text(a, R.id.user_nick) == "小林" }
        // An empty QQ field shows this placeholder rather than blank text.
        assertEquals("填写账号信息", text(a, R.id.user_qq))

        // The four editors: each gets the current value and hands back the new one.
        for ((row, cls, code, shown, old, new) in listOf(
            Editor(R.id.nick, SettingSetNickActivity::class.java, 207, R.id.user_nick, "小林", "林小林"),
            Editor(R.id.bio, SettingSetBioActivity::class.java, 206, R.id.user_bio, "", "爱爬山"),
            Editor(R.id.qq, SettingSetQqActivity::class.java, 205, R.id.user_qq, "", "10001"),
            Editor(R.id.wechat, SettingSetWechatActivity::class.java, 204, R.id.user_wechat, "", "lin_wx"))) {
            // Destructuring follows Editor's constructor order, so shown is the id of the text
            // that displays the value and old is the text the editor must open with.
            a.v<View>(row).performClick()
            val asked = shadowOf(a).nextStartedActivityForResult
            assertEquals(cls.name, asked.intent.component!!.className)
            assertEquals(code, asked.requestCode)
            // The editor is built from the very intent the row started, so it receives whatever
            // extras the row put in, and its own result code and intent are passed back unchanged.
            val editor = Robolectric.buildActivity(cls, asked.intent).setup().get()
            assertEquals(old, editor.v<EditText>(R.id.editText).text.toString())
            editor.v<EditText>(R.id.editText).setText(new)
            editor.v<View>(R.id.rightButton).performClick()
            // The right button must finish the editor as well as set its result.
            assertTrue(editor.isFinishing)
            shadowOf(a).receiveResult(asked.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
            assertEquals(new, text(a, shown))
        }
        // City and profession come from the login issue's pickers, by route.
        picker(a, R.id.city, RegisterSelectCity::class.java, 202, "selectCity" to "上海", "selectCity", "北京")
        picker(a, R.id.profession, RegisterWorkActivity::class.java, 203, null, "selectWork", "教师")
        assertEquals("北京", text(a, R.id.live_addr_red))
        assertEquals("教师", text(a, R.id.user_profession))
        // Birthday (the picker's default day) and height/weight (the wheels' first entries).
        a.v<View>(R.id.birthday).performClick()
        // single() fails unless exactly one TimePickerPopup is attached to the window; confirming
        // at once keeps its default day.
        Screen.views(a.window.decorView).filterIsInstance<TimePickerPopup>().single().btnConfirm.performClick()
        // The expected default is today's date minus eighteen years in yyyy-MM-dd form, computed
        // when the test runs.
        val birthday = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.time)
        assertEquals(birthday, text(a, R.id.user_birthday))
        a.v<View>(R.id.stature).performClick()
        // Confirming the wheels at once keeps their first entries; the text they produce is kept
        // for comparison with the saved values.
        a.v<View>(R.id.selectView).performClick()
        val stature = text(a, R.id.stature_info)

        a.v<View>(R.id.saveButton).performClick()
        Screen.waitFor { toast() == "设置成功" }
        // Reads the saved profile back through a separate request, so the check does not depend on
        // what the screen shows.
        val saved = Screen.call<BaseInfoGetResultModel> { RequestDataMine.postBaseInfoGet(mapOf(), it) }.data!!
        assertEquals(listOf("林小林", "爱爬山", "北京", "教师", birthday), with(saved.base) {
            listOf(nick.value, bio.value, live_addr_red.value, profession.value, this.birthday.value) })
        assertEquals(listOf("10001", "lin_wx"), listOf(saved.contact.qq.value, saved.contact.wechat.value))
        // The row shows height and weight joined by " | ", so the two server fields are joined the
        // same way for the comparison.
        assertEquals(stature, saved.base.stature.value + " | " + saved.base.weight.value)
    }

    @Test
    fun rowsWaitForTheProfile() {
        Screen.newUser("小早")
        serverBusy {
            val a = Robolectric.buildActivity(SettingUserInfoActivity::class.java).setup().get()
            // The nick row would open an editor and the stature row a wheel popup; with the
            // profile not yet in, neither may start a screen.
            for (row in listOf(R.id.nick, R.id.stature)) a.v<View>(row).performClick()
            assertNull(shadowOf(a).nextStartedActivityForResult)
        }
    }

    /**
     * Field order matters: the editor loop destructures by position.
     */
    private data class Editor(val row: Int, val cls: Class<out Activity>, val code: Int, val shown: Int, val old: String, val new: String)
}
