/*
 * Shows an invite code and a QR image built from the launch extras, and lets the user go back,
 * copy the code or save a screenshot to the gallery. initListener reads the extras once and keeps
 * the code in qr_Code for the copy button. It then wires three click handlers, each throttled by
 * the same 800 ms check against that view's lastClickTime. Saving goes through myShot, which
 * captures the window without the status bar strip.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.ImageUtils
import com.eltevo.hi.common.util.QRCodeUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime

@Route(path = RouterPath.activity_inviteqr_center)
class InviteQrImageActivity : BaseActivity() {

    //邀请码
    var qr_Code = ""

    override fun getContentView(): Int {
        return R.layout.mine_invite_qr_center
    }

    override fun initConfig() {
        super.initConfig()
        setToolBarHeight(0)
    }

    override fun initListener() {
        super.initListener()

        val bundle = intent.extras
        if (bundle != null) {
            // Both extras must be present as strings when a bundle exists, or the cast throws; the
            // shown text is invite_code, while the QR encodes the separate "qrcode" value.
            val invite_code = bundle["invite_code"] as String
            (findViewById(R.id.qrCodeTextView) as TextView).text = invite_code
            qr_Code = invite_code
            val qrcode = bundle["qrcode"] as String
            // The QR bitmap is built at 160 by 160 pixels.
            val qr_code_bitmap = QRCodeUtil.createQRCodeBitmap(qrcode, 160, 160)
            (findViewById(R.id.ivCode) as ImageView).setImageBitmap(qr_code_bitmap)
        }

        // 800ms 内的重复点击不处理
        val ivBack = findViewById(R.id.ivBack) as ImageView
        ivBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only when more than 800 ms have passed since the last accepted one,
            // and rejected clicks leave lastClickTime unchanged: with clicks at 1000, 1500 and
            // 1900 ms, the first and third run and the second is dropped.
            if (currentTimeMillis - ivBack.lastClickTime > 800L || ivBack is Checkable) {
                ivBack.lastClickTime = currentTimeMillis
                onBackPressed()
            }
        }

        val qrCodeBtn = findViewById(R.id.qrCodeBtn) as TextView
        qrCodeBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - qrCodeBtn.lastClickTime > 800L || qrCodeBtn is Checkable) {
                qrCodeBtn.lastClickTime = currentTimeMillis
                //获取剪贴板管理器
                val cm: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("copy", qr_Code)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                ToastUtil.showCenter(this@InviteQrImageActivity, "复制成功")
            }
        }

        val saveImageBtn = findViewById(R.id.saveImageBtn) as TextView
        saveImageBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveImageBtn.lastClickTime > 800L || saveImageBtn is Checkable) {
                saveImageBtn.lastClickTime = currentTimeMillis
                // The capture is the whole window below the status bar, not just the QR view.
                val mBitmap = myShot(this@InviteQrImageActivity)

                // saveBitmap2Gallery's Boolean result picks the success or failure toast.
                if (ImageUtils.saveBitmap2Gallery(this@InviteQrImageActivity, mBitmap)) {
                    ToastUtil.showCenter(this@InviteQrImageActivity, "保存成功")
                } else {
                    ToastUtil.showCenter(this@InviteQrImageActivity, "保存失败")
                }
            }
        }

    }

    /**
     * Activity截图
     */
    fun myShot(activity: Activity): Bitmap {
        // 获取windows中最顶层的view
        val view = activity.window.decorView
        view.buildDrawingCache()

        // 获取状态栏高度
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        // The visible frame starts below the status bar, so its top edge gives that bar's height.
        val statusBarHeights = rect.top

        val windowManager = activity.windowManager

        // 获取屏幕宽和高
        val display = windowManager.defaultDisplay
        // For a 1080 by 2340 display with a 66 pixel bar, the bitmap is cut from y = 66 and is
        // 1080 by 2274.
        val widths = display.width
        val heights = display.height
        view.isDrawingCacheEnabled = true
        // 去掉状态栏
        val bmp = Bitmap.createBitmap(
            view.drawingCache, 0, statusBarHeights, widths, heights - statusBarHeights
        )
        // 销毁缓存信息
        view.destroyDrawingCache()
        return bmp
    }

}
