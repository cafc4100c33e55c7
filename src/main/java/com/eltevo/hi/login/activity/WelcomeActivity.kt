/*
 * Entry screen: when ManagerUser reports a login, it sets up IM, opens the main screen and
 * finishes itself. Otherwise it stays and routes its two buttons to login and registration.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.singleClick
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * 启动页：已登录直接进入主界面，否则选择登录或注册
 */
@Route(path = RouterPath.activity_welcome)
class WelcomeActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_welcome
    }

    override fun initConfig() {
        setToolBarHeight(0)
        // A stored token skips the choice: IM starts and the main screen opens.
        if (ManagerUser.isLogin()) {
            RongImInit.instance.getGlobalSet()
            RouterUtil.jumpToMain()
            // Finishing removes this screen from the back stack, so leaving the main screen does
            // not return here.
            finish()
        }
    }

    override fun initListener() {
        welcomeLoginButton.singleClick { RouterUtil.jumpPushActivity(RouterPath.activity_login) }
        welcomeRegisterButton.singleClick { RouterUtil.jumpPushActivity(RouterPath.activity_register) }
    }
}
