/*
 * Collects a feedback text and at least one picked image, uploads the images, then saves the text
 * together with the image URLs the upload returns. initConfig requests the storage permissions and
 * binds a four-column image grid. Picks come back through onActivityResult, which keeps pathList
 * pointing at the grid's list. The debounced save button runs submitToServer, which checks the
 * input and chains two requests: the image upload, then the save. Once the save answers, it clears
 * the picked list.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.adapter.FeedbackAlbumAdapter
import com.zhihu.matisse.Matisse

/**
 * @description：反馈
 */
@Route(path = RouterPath.activity_feedback)
class FeedbackActivity : BaseActivity() {
    /**
     * Starts empty, so submitting before any pick stops at the image check. After each successful
     * pick it is replaced by the grid's list.
     */
    var pathList: MutableList<Uri> = arrayListOf()

    private val feedbackAlbumAdapter: FeedbackAlbumAdapter by lazy {
        FeedbackAlbumAdapter()
    }

    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)




    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<ConstraintLayout>(R.id.settingToolView).layoutParams.height = getToolBarHeight()

        // Requests both storage permissions under request code 200 before the image grid is set
        // up.
        PermissionUtil.checkRequestPermission(this, permissions, 200)

        feedbackAlbumAdapter.context = this
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(BaseApplication.context, 4)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = feedbackAlbumAdapter
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener { onBackPressed() }

        val saveButton = findViewById<Button>(R.id.saveButton)
        // 防止 800 毫秒内重复点击
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only when more than 800 ms have passed since the last accepted click.
            // For example, a click accepted at 1000 ms means a click at 1500 ms is dropped (500 ≤
            // 800) and one at 1900 ms runs (900 > 800). The stamp is updated only on accepted
            // clicks, and a Checkable button passes every time.
            if (currentTimeMillis - saveButton.lastClickTime > 800L || saveButton is Checkable) {
                saveButton.lastClickTime = currentTimeMillis
                submitToServer()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return under request code 201 is handled; a cancel or any other code
        // leaves the grid and pathList unchanged.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // The grid appends each pick and drops removed images; pathList is that same list,
                // so every image still shown is uploaded.
                feedbackAlbumAdapter.refreshImageAdapterView(Matisse.obtainResult(data))
                pathList = feedbackAlbumAdapter.imageList
            }
        }
    }

    /**
     * 上传信息
     */
    private fun submitToServer() {
        // This is a length check only, so text made of spaces alone passes.
        if (findViewById<EditText>(R.id.edit).getText().length == 0) {
            ToastUtil.showCenter(this, "请输入要反馈的内容")
            return
        }
        if (pathList.count() <= 0) {
            ToastUtil.showCenter(this, "请选择凭证图片")
            return
        }

        // The loading view is dismissed in the upload-failure branch and after the save responds,
        // whatever its result.
        ToastUtil.showLoadingView(this)

        // 上传图片
        RequestDataMine.postUploadFeedback(pathList, this) { response ->
            if (response.code == 200) {
                // LinkedHashMap keeps insertion order, so two uploaded images give shoots[0] and
                // shoots[1] ahead of cont, type_id, cate and type. A null data list adds no shoots
                // entries.
                val params = LinkedHashMap<String, String>()
                response.data?.forEachIndexed { index, model ->
                    params["shoots[" + index + "]"] = model.img_url.toString()
                }
                // The text is read again here rather than at click time, so edits made while the
                // upload runs are what gets saved.
                params["cont"] = findViewById<EditText>(R.id.edit).getText().toString()
                params["type_id"] = "0"
                params["cate"] = "其他"
                params["type"] = "feedback"
                RequestDataMine.feedbackSave(params) { res ->
                    if (res.code == 200) {
                        ToastUtil.showCenter(BaseApplication.context, "问题反馈提交成功")
                        RouterUtil.jumpPushActivity("/app/SettingCenterActivity")
                    } else {
                        ToastUtil.showCenter(BaseApplication.context, res.msg)
                    }
                    ToastUtil.dismissLoadingView()
                    // This runs after success and error alike, so after a failed save the image
                    // check fails until images are picked again.
                    pathList.clear()
                    feedbackAlbumAdapter.notifyDataSetChanged()
                }
            } else {
                ToastUtil.showCenter(BaseApplication.context, response.msg)
                ToastUtil.dismissLoadingView()
            }

        }
    }

    override fun getContentView(): Int = R.layout.mine_feedback
}
