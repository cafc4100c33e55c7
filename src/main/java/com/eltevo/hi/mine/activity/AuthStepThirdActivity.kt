/*
 * Tells the user that their avatar did not match the verified face and must wait for a staff
 * review, noting that the review does not change the verification state.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity

@Route(path = RouterPath.activity_auth_third)
class AuthStepThirdActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_auth_step_third
    }

    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<TextView>(R.id.authLongText).text =
            "头像与认证面容不符，需客服审核通过后恢复\n（头像审核不会影响认证状态）"
        findViewById<ConstraintLayout>(R.id.authToolView).layoutParams.height = getToolBarHeight()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.authButton).setOnClickListener {
            // The action button only closes the screen, the same as the back button.
            onBackPressed()
        }
    }
}
