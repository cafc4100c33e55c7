package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil

/**
 * The second step: img_id (the photo uploaded in the first step) is checked with a token from
 * auth-token-get. A pass marks the user verified; a refusal leads to the third step.
 */
@Route(path = RouterPath.activity_auth_second)
class AuthStepSecondActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_auth_step_second
    }

    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<TextView>(R.id.authLongText).text =
            "1、请确保由本人操作\n2、正对屏幕，光线充足，不要遮挡面部\n3、认证通过后将获得真人认证标识"
        findViewById<ConstraintLayout>(R.id.authToolView).layoutParams.height = getToolBarHeight()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.authButton).setOnClickListener {
            startAuth()
        }
    }

    // 获取认证token，再提交认证
    private fun startAuth() {
        ToastUtil.showLoadingView(this)
        RequestDataMine.postAuthTokenGet(mutableMapOf()) {
            val token = it.data?.token
            if (it.code != 200 || token == null) {
                ToastUtil.dismissLoadingView()
                ToastUtil.showCenter(this, it.msg)
                return@postAuthTokenGet
            }
            val paramsMap = mutableMapOf<String, String>()
            paramsMap["token"] = token
            paramsMap["img_id"] = intent.getStringExtra("img_id") ?: ""
            RequestDataMine.postAuthCheck(paramsMap) { result ->
                ToastUtil.dismissLoadingView()
                ToastUtil.showCenter(this, result.msg)
                // Any refusal goes to the third step, which asks for a review by customer service.
                if (result.code != 200) {
                    RouterUtil.jumpPushActivity(RouterPath.activity_auth_third)
                }
                finish()
            }
        }
    }
}
