/*
 * The first step of password recovery. The user enters a phone number, requests an SMS code, then
 * submits the number and code for checking. Both requests carry type "find_password", and a
 * successful check opens the new-password screen with mobile and code in a Bundle. The code
 * button's label and clickability come from the shared TimerUtil countdown. This screen installs
 * the countdown callback in addObserver, which runs from initListener, and removes it in onDestroy
 * only if the slot still holds this screen's block.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.TimerUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import kotlinx.android.synthetic.main.activity_find_password.*

@Route(path = RouterPath.activity_find_password)
class FindPasswordActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_find_password
    }

    override fun initConfig() {
        setToolBarViewBackGroundColor(android.R.color.transparent)
        refreshContentViewLayout(true)
        setToolBarViewRightButtonText("登陆")
        refreshLayoutView()
    }

    private fun refreshLayoutView() {
        // The title's top margin is set to the toolbar height, so the title starts below the
        // toolbar that initConfig made transparent.
        val layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = getToolBarHeight()
        titleTextView.layoutParams = layoutParams
    }

    override fun initListener() {
        registerPhoneText.addTextChangedListener(PhoneWatcher(registerPhoneText))
        // Ignore repeated taps within 800 ms
        codeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - codeButton.lastClickTime > 800 || codeButton is Checkable) {
                    codeButton.lastClickTime = currentTimeMillis
                    clickCodeButton()
                }
            }
        })

        // Opens the login route and finishes this screen, so it does not stay on the back stack.
        setToolBarViewRightButtonBlock {
            RouterUtil.jumpPushActivity("/app/LoginActivity")
            finish()
        }

        loginButton.setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - loginButton.lastClickTime > 800 || loginButton is Checkable) {
                    loginButton.lastClickTime = currentTimeMillis
                    clickLoginButton()
                }
            }
        })

        addObserver()
    }

    // timerBlock is a single slot on the singleton, so assigning it replaces any earlier screen's
    // callback. The same reference is kept in countdownBlock so onDestroy can compare identities.
    fun addObserver() {
        TimerUtil.instance.timerBlock = { i->
            if (i == 0) {
                codeButton.text = "获取验证码"
                codeButton.isClickable = true
            } else {
                codeButton.text = " ${i} 秒 "
                codeButton.isClickable = false
            }
        }
        countdownBlock = TimerUtil.instance.timerBlock
    }
    // Stays null until addObserver runs.
    private var countdownBlock: ((time: Int) -> Unit)? = null

    override fun onDestroy() {
        super.onDestroy()
        // The countdown outlives this screen; its callback is dropped unless a newer screen has
        // set its own.
        if (TimerUtil.instance.timerBlock === countdownBlock) TimerUtil.instance.timerBlock = null
    }

    fun clickCodeButton() {
        // Only an empty field is rejected here. Spaces are stripped from the number before it is
        // sent.
        if (registerPhoneText.text.length == 0) {
            ToastUtil.showCenter(this,"请输入手机号")
            return
        }
        ToastUtil.showLoadingView(this)
        var parameters = mutableMapOf<String,String>("type" to "find_password")
        parameters["mobile"] = registerPhoneText.text.toString().replace(" ", "")
        // The loading view is dismissed in both outcomes. The countdown starts only on code 200,
        // so a failed request leaves the button clickable with the server's message shown.
        LoginRequestData.postUserGetSms(parameters){
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {
                TimerUtil.instance.startRun()
            } else {
                ToastUtil.showCenter(this,it.msg)
            }
        }
    }

    fun clickLoginButton() {
        // The keyboard is closed first, whether or not validation then passes.
        hideKeyboard(getCurrentFocus()?.windowToken)
        if (registerPhoneText.text.length == 0) {
            ToastUtil.showCenter(this,"请输入手机号")
            return
        }

        if (codeText.text.length == 0) {
            ToastUtil.showCenter(this,"请输入验证码")
            return
        }

        ToastUtil.showLoadingView(this)
        val parameters = mutableMapOf<String,String>("type" to "find_password")
        parameters["mobile"] = registerPhoneText.text.toString().replace(" ", "")
        parameters["code"] = codeText.text.toString()
        LoginRequestData.postUserSmsCheck(parameters){
            ToastUtil.dismissLoadingView()
            // On success this screen is not finished, so going back from the new-password screen
            // returns here with the fields still filled.
            if (it.code == 200) {
                var bundle = Bundle()
                bundle.putString("mobile",registerPhoneText.text.toString().replace(" ", ""))
                bundle.putString("code",codeText.text.toString())
                RouterUtil.jumpPushActivity("/app/NewPasswordSetActivity",bundle)
            } else {
                ToastUtil.showCenter(this,it.msg)
            }
        }
    }
}
