/*
 * Sex-selection step of registration. It takes the Bundle passed in from the previous screen.
 * Tapping either option opens a confirmation popup, and confirming adds "sex" to that same Bundle
 * and opens the profile-completion route.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.os.Bundle

import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.RouterUtil
import kotlinx.android.synthetic.main.activity_register_sex.*

@Route(path = RouterPath.activity_registerSex)
class RegisterSexActivity : BaseActivity()  {
    override fun initConfig() {
        setToolBarBackViewHidden(false)
        // If the intent has extras, they replace the empty default Bundle; otherwise the screen
        // forwards only "sex".
        if (intent.extras != null) bundle = intent.extras!!
    }
    override fun getContentView(): Int {
        return R.layout.activity_register_sex
    }
    var bundle = Bundle()
    override fun initListener() {
        topNanBgView .setOnClickListener {
            // The top view passes "2" and the bottom view passes "1".
            showPopView("2")

        }
        bottomNvBgView .setOnClickListener {
            showPopView("1")

        }

    }

    private fun showPopView(sex: String) {
        var xPopup = XPopup.Builder(this)
            .navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asConfirm("温馨提示", "注册后将不可修改性别\n确定吗？", "在想想", "确定",
                {
                    // Only the confirm button continues. Cancel has no action, and outside touches
                    // cannot close the popup.
                    bundle.putString("sex",sex)
                    RouterUtil.jumpPushActivity("/app/RegisterImproveActivity",bundle)
                }, null, false, R.layout.register_sex_pop
            )

        xPopup.show()
    }
}
