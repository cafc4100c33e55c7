/*
 * Lets a user set a new password and submit it. initConfig stores the launching intent's extras.
 * The click handler checks both password fields and, if they pass, sends them with the stored
 * mobile and code through LoginRequestData.postUserPasswordFind. A 200 response routes to the
 * login screen, and any other response shows its message. The toolbar's right button also routes
 * to login and closes this screen.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.os.Bundle
import android.widget.Checkable

import androidx.constraintlayout.widget.ConstraintLayout

import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import kotlinx.android.synthetic.main.activity_find_password_set.*

@Route(path = RouterPath.activity_set_password)
class NewPasswordSetActivity : BaseActivity() {

    // Set in initConfig; clickLoginButton reads it to add the mobile and code values to the
    // request.
    var bundle: Bundle? = null

    override fun initConfig() {
        setToolBarViewBackGroundColor(android.R.color.transparent)
        refreshContentViewLayout(true)
        setToolBarViewRightButtonText("登陆")
        bundle = intent.extras

        refreshLayoutView()
    }


    override fun initListener() {
        setToolBarViewRightButtonBlock {

            RouterUtil.jumpPushActivity("/app/LoginActivity")

            finish()

        }
        // Ignore repeated taps within 800 ms
        loginButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: after a tap at 1000 ms, a tap at 1500 ms is ignored (500 is not over 800),
            // and a tap at 1900 ms goes through. A Checkable button skips this check.
            if (currentTimeMillis - loginButton.lastClickTime > 800L || loginButton is Checkable) {
                loginButton.lastClickTime = currentTimeMillis
                clickLoginButton()
            }
        }
    }

    private fun clickLoginButton() {
        hideKeyboard(currentFocus?.windowToken)
        // Checks run in order and stop at the first failure, each with its own toast, so nothing
        // is sent unless both fields are non-empty and equal.
        if (password.text.isEmpty()){
            ToastUtil.showCenter(this,"请输入新密码")
            return
        }
        if (cpassword.text.isEmpty()){
            ToastUtil.showCenter(this,"请输入确认密码")
            return
        }
        if (cpassword.text.toString()!=password.text.toString()){
            ToastUtil.showCenter(this,"两次密码不一致")
            return
        }
        ToastUtil.showLoadingView(this)

        var map = mutableMapOf(
            "password" to password.text.toString(),
            "cpassword" to cpassword.text.toString()
        )

        // With no extras, mobile and code are left out of the map; with extras but a missing key,
        // an empty string is sent.
        if (bundle!=null){
            map.put("mobile",bundle!!.getString("mobile",""))
            map.put("code",bundle!!.getString("code",""))
        }

        LoginRequestData.postUserPasswordFind(
            map
        ){

            ToastUtil.dismissLoadingView()

            if (it.code==200){

                ToastUtil.showCenter(this,"密码修改成功")

                RouterUtil.jumpPushActivity("/app/LoginActivity")

            }else{

                ToastUtil.showCenter(this,it.msg)
            }
        }

    }

    private fun refreshLayoutView() {

        // The cast needs the title's parent to be a ConstraintLayout; a top margin equal to the
        // toolbar height puts the title below the transparent toolbar.
        var layoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
         layoutParams.topMargin = getToolBarHeight()

        titleTextView.layoutParams = layoutParams

    }

    override fun getContentView(): Int {
        return R.layout.activity_find_password_set
    }




}
