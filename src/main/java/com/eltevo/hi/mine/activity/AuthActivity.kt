/*
 * Opens the identity check flow. On setup, the screen sizes its own header and hands the camera
 * and storage permissions to PermissionUtil. Its buttons then either go back or move on to the
 * first upload step.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.Button
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil

/**
 * Each step hides BaseActivity's toolbar and gives its height to authToolView, the screen's own
 * header.
 */
@Route(path = RouterPath.activity_auth)
class AuthActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_auth
    }

    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<ConstraintLayout>(R.id.authToolView).layoutParams.height = getToolBarHeight()
        val mPermissionList = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Request code 200 goes to PermissionUtil, and this class handles no permission result.
        PermissionUtil.checkRequestPermission(this, mPermissionList, 200)
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.authButton).setOnClickListener {
            RouterUtil.jumpPushActivity("/app/AuthStepFirstActivity")
            // Closing here keeps this screen out of the back stack, so backing out of step one
            // skips it.
            finish()
        }
    }
}
