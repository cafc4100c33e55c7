/*
 * Resets a forgotten password by SMS, then proves the old password fails and the new one signs in.
 * The flow runs LoginActivity, FindPasswordActivity and NewPasswordSetActivity, each picked up
 * with Hands.next as the previous screen starts it. The SMS code is read from
 * Screen.server.smsCode. @After stops the code button's countdown so it does not run into the next
 * test.
 */
package com.eltevo.hi.login

import com.eltevo.hi.Screen
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.activity.FindPasswordActivity
import com.eltevo.hi.login.activity.LoginActivity
import com.eltevo.hi.login.activity.NewPasswordSetActivity
import kotlinx.android.synthetic.main.activity_find_password.codeButton
import kotlinx.android.synthetic.main.activity_find_password.codeText
import kotlinx.android.synthetic.main.activity_find_password.registerPhoneText
import kotlinx.android.synthetic.main.activity_find_password.loginButton as nextButton
import kotlinx.android.synthetic.main.activity_find_password_set.cpassword
import kotlinx.android.synthetic.main.activity_find_password_set.password
import kotlinx.android.synthetic.main.activity_find_password_set.loginButton as sureButton
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    /**
     * The countdown started by the code button keeps running after the test unless it is stopped
     * here.
     */
    @After
    fun stop() = Hands.stopCountdowns()

    @Test
    fun aForgottenPasswordIsResetBySmsAndOnlyTheNewOneWorks() {
        val mobile = Screen.newUser("忘记").mobile
        Hands.loggedOut()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.passwordButton.performClick()
        val find = Hands.next(FindPasswordActivity::class.java)
        // Hands.keys is used so the field receives keystrokes rather than a replaced text.
        Hands.keys(find.registerPhoneText, mobile)
        find.codeButton.performClick()
        // The button switches to a seconds countdown only once the code request went out, so the
        // server has a code to read only after this.
        Screen.waitFor("the SMS") { find.codeButton.text.contains("秒") }
        Screen.type(find.codeText, Screen.server.smsCode(mobile)!!)
        find.nextButton.performClick()
        val set = Hands.next(NewPasswordSetActivity::class.java)

        Screen.type(set.password, "654321")
        // The confirmation differs by one digit, so the screen must refuse locally with the
        // mismatch toast.
        Screen.type(set.cpassword, "654320")
        set.sureButton.performClick()
        assertEquals("两次密码不一致", Hands.toast())
        Screen.type(set.cpassword, "654321")
        // This clears the repeat-click guard so the second press is not dropped.
        set.sureButton.lastClickTime = 0L
        set.sureButton.performClick()
        Screen.waitFor("the reset") { Hands.toast() == "密码修改成功" }

        // A successful reset returns to a new LoginActivity.
        val again = Hands.next(LoginActivity::class.java)
        Screen.type(again.phoneText, mobile)
        // This is the password the user had before the reset; the server must refuse it.
        Screen.type(again.passwordText, "123456")
        again.agreeImageView.performClick()
        again.loginButton.performClick()
        Screen.waitFor("the refusal") { Hands.toast() == "手机号或密码错误" }
        assertFalse(ManagerUser.isLogin())
        Screen.type(again.passwordText, "654321")
        again.loginButton.lastClickTime = 0L
        again.loginButton.performClick()
        Screen.waitFor("the sign-in") { ManagerUser.isLogin() }
        // A successful login closes the screen, besides storing the session.
        assertTrue(again.isFinishing)
    }
}
