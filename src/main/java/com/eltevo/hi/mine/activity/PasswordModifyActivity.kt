/*
 * Lets the signed-in user set a new password by typing it twice and sending both values to the
 * server. initConfig hands the base toolbar height to this screen's own top bar. initListener
 * wires back navigation, a toggle that shows or masks both fields together according to
 * passwordShown, and a throttled submit button. submitPasswordChange checks that both fields are
 * filled, posts them, and on code 200 logs the user out and routes to login; on any other code it
 * shows the server's message.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.text.InputType
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime

/**
 *
 * 修改密码
 *
 */
@Route(path = RouterPath.activity_modify_password)
class PasswordModifyActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_password_modify
    }

    override fun initConfig() {
        setToolBarHeight(0)
        val constraintLayout: ConstraintLayout =
            findViewById<ConstraintLayout>(R.id.passwordModifyToolView)
        val params = constraintLayout.layoutParams
        // Sizes this screen's own top bar to the value from getToolBarHeight, after the base
        // height was set to 0 on the line above.
        params.height = getToolBarHeight()
    }

    override fun initListener() {
        //回退
        val backLayout = findViewById<ConstraintLayout>(R.id.backButton)
        backLayout.setOnClickListener { onBackPressed() }
        //密码明文/密文切换
        findViewById<ImageView>(R.id.editPasswordIcon).setOnClickListener {
            // Both password fields toggle together with the icon. While passwordShown is false a tap
            // shows them as plain text, and the next tap masks them again.
            if (!passwordShown) {
                findViewById<ImageView>(R.id.editPasswordIcon).setImageResource(R.mipmap.icon_zc_xs)
                // Plain TYPE_CLASS_TEXT drops the password variation, so the typed characters
                // become readable.
                findViewById<EditText>(R.id.editPassword).inputType = InputType.TYPE_CLASS_TEXT
                findViewById<EditText>(R.id.editPassword2).inputType =
                    InputType.TYPE_CLASS_TEXT
            } else {
                findViewById<ImageView>(R.id.editPasswordIcon).setImageResource(R.mipmap.icon_zc_yc)
                findViewById<EditText>(R.id.editPassword).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.editPassword2).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            passwordShown = !passwordShown
        }

        //点击确定按钮，防重复点击，间隔800ms
        val modifyButton = findViewById<Button>(R.id.modifyPasswordButton)
        modifyButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap is accepted only if more than 800 ms have passed since the last accepted one.
            // For example, with the last accepted tap at 10000 ms, a tap at 10500 ms (500 ms
            // later) is ignored and a tap at 10900 ms (900 ms later) submits.
            if (currentTimeMillis - modifyButton.lastClickTime > 800L || modifyButton is Checkable) {
                // The timestamp is stored before submitting, so the 800 ms window starts even when
                // submit returns early on an empty field.
                modifyButton.lastClickTime = currentTimeMillis
                submitPasswordChange()
            }
        }
    }

    /**
     * 提交修改密码
     */
    fun submitPasswordChange() {
        // Only emptiness is checked, so whitespace passes. The two entries are not compared here,
        // so any mismatch is left to the server.
        if (findViewById<EditText>(R.id.editPassword).text.isEmpty()) {
            ToastUtil.showCenter(this@PasswordModifyActivity, "请输入密码")
            return
        }

        if (findViewById<EditText>(R.id.editPassword2).text.isEmpty()) {
            ToastUtil.showCenter(this@PasswordModifyActivity, "请输入确认密码")
            return
        }

        // LinkedHashMap keeps insertion order, so "password" is placed before "cpassword".
        var map = LinkedHashMap<String, String>()
        var loginPwd = findViewById<EditText>(R.id.editPassword).text
        var loginPwd2 = findViewById<EditText>(R.id.editPassword2).text

        // toString takes the field text as it is at this moment; later edits do not change the
        // map.
        map.put("password", loginPwd.toString())
        map.put("cpassword", loginPwd2.toString())

        RequestDataMine.postPasswordSet(
            map,
            block = { data ->
                if (data.code == 200) {
                    ToastUtil.showCenter(this@PasswordModifyActivity, "密码修改成功")
                    // The session is cleared before jumping to the login route, so the user has to
                    // sign in again with the new password.
                    ManagerUser.logout()
                    RouterUtil.jumpPushActivity("/app/LoginActivity")
                } else {
                    ToastUtil.showCenter(this@PasswordModifyActivity, data.msg)
                }
            })
    }

    /**
     * false means the fields are currently masked and the next tap on the icon reveals them.
     */
    private var passwordShown = false
}
