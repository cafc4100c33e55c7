/*
 * Lets the user pick one photo, uploads it and carries the returned resource id on to the second
 * step. Tapping the image opens a single-choice gallery with request code 200. onActivityResult
 * then uploads the pick, stores the id in img_id and jumps forward at once. authButton jumps
 * forward only once img_id is set.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.model.UploadImageModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import android.widget.Checkable

@Route(path = RouterPath.activity_auth_first)
class AuthStepFirstActivity : BaseActivity() {
    /**
     * Zero means no photo has been uploaded yet. A successful upload replaces it with the server's
     * resource_id, which is passed on as a string extra named img_id.
     */
    var img_id: Int = 0

    override fun getContentView(): Int {
        return R.layout.mine_auth_step_first
    }

    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<TextView>(R.id.authLongText).text =
            "1、请上传一张形象良好的正面照片\n2、确保照片像素清晰，五官清晰可见\n" + "3、通过认证后，此照片将上传到你的相册"
        findViewById<ConstraintLayout>(R.id.authToolView).layoutParams.height = getToolBarHeight()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.authButton).setOnClickListener {
            if (img_id == 0) {
                ToastUtil.showCenter(this, "请先上传一张您的靓照")
                return@setOnClickListener
            }
            RouterUtil.jumpPushActivity(
                "/app/AuthStepSecondActivity", "img_id", img_id.toString()
            )
            finish()
        }
        val selectIcon = findViewById<SimpleDraweeView>(R.id.selectIcon)
        selectIcon.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Only a click more than 800 ms after the last accepted one opens the picker. With
            // clicks at 1000 and 1500, the gap of 500 is not above 800, so the second click is
            // dropped.
            if (currentTimeMillis - selectIcon.lastClickTime > 800L || selectIcon is Checkable) {
                selectIcon.lastClickTime = currentTimeMillis
                // Allows one image at most, shown in four columns and loaded with Glide. The 200
                // must match the request code checked in onActivityResult.
                Matisse.from(this).choose(MimeType.ofImage()).maxSelectable(1).spanCount(4)
                    .imageEngine(GlideEngine()).forResult(200)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            ToastUtil.showLoadingView(this)
            val list = Matisse.obtainResult(data)
            // The loading view shown just before is dismissed first in the callback, on success
            // and failure alike.
            RequestDataMine.postUploadAuth(list, this) {
                ToastUtil.dismissLoadingView()
                if (it.code == 200) {
                    // Only the first entry is read, matching the picker's one-image limit.
                    val bean = it.data?.first() as UploadImageModel
                    img_id = bean.resource_id
                    findViewById<SimpleDraweeView>(R.id.selectIcon).setImageURI(
                        Uri.parse(
                            bean.img_url
                        )
                    )
                    RouterUtil.jumpPushActivity(
                        "/app/AuthStepSecondActivity", "img_id", img_id.toString()
                    )
                    finish()
                } else {
                    ToastUtil.showCenter(this, it.msg)
                }
            }
        }
    }
}
