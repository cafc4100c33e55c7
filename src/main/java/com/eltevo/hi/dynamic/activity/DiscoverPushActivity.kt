/*
 * Screen for writing and publishing a post with optional images, a location and a comment switch.
 * Picked images come in through onActivityResult and go to the image adapter, and a picked
 * location sets both the label and locationJson. Pressing publish first uploads any images and
 * turns the returned resource ids into a JSON list, then sends the post fields. A loading view
 * stays up across both requests and is dismissed on upload failure or when the post request
 * answers. The location label and locationJson are shared state that initConfig, the clear button
 * and requestDiscoverPush all read or write.
 */
package com.eltevo.hi.dynamic.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.dynamic.adapter.DiscoverPushImageAdapter
import com.zhihu.matisse.Matisse

@Route(path = RouterPath.activity_discover_push)
class DiscoverPushActivity : BaseActivity() {
    //region 变量
    private val discoverPushImageAdapter : DiscoverPushImageAdapter by lazy {
        DiscoverPushImageAdapter()
    }
    /**
     * Empty means no location was picked. In that case requestDiscoverPush builds one from
     * ManagerUser.
     */
    var locationJson : String = "" //位置json字符串
    //endregion

    //region 视图相关
    override fun onActivityResult(requestCode: Int, resultCode: Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 201 carries images from the Matisse picker and is used only on RESULT_OK.
        // Code 202 is the one the location card starts the search screen with, and it is accepted
        // whenever data is present, whatever the result code.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            val uri = Matisse.obtainResult(data)
            discoverPushImageAdapter.refreshImageAdapterView(uri)
        } else if (requestCode == 202 && data != null) { // 选中的位置
            // The result must carry both extras as Strings, or the casts here fail.
            val locationStr = data.extras?.get("locationStr") as String // 位置显示
            locationJson = data.extras?.get("locationJson") as String // 位置Json，传给后台的信息
            findViewById<TextView>(R.id.discoverLocationTextView).setText(locationStr)
            findViewById<ImageView>(R.id.discoverLocationClear).visibility = View.VISIBLE
        }
    }
    //endregion

    //region 加载配置
    override fun initConfig() {
        // 导航栏
        setToolBarHeight(0)
        findViewById<ConstraintLayout>(R.id.discoverNavigationView).layoutParams.height = getToolBarHeight()
        // 设置data
        discoverPushImageAdapter.context = this
        // 图片添加adapter
        findViewById<RecyclerView>(R.id.discoverImageRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.discoverImageRecyclerView).adapter = discoverPushImageAdapter
        // 位置信息
        val district = ManagerUser.getDistrict()!!
        // A non-empty district becomes the label while locationJson stays empty, so publishing
        // without picking a place sends a location built from ManagerUser's city and coordinates.
        if (district.length > 0) {
            findViewById<TextView>(R.id.discoverLocationTextView).setText(district)
            findViewById<ImageView>(R.id.discoverLocationClear).visibility = View.VISIBLE
        } else {
            // The 保密 label doubles as the "no location" flag, since requestDiscoverPush compares
            // the label text against it.
            findViewById<TextView>(R.id.discoverLocationTextView).setText("保密")
            findViewById<ImageView>(R.id.discoverLocationClear).visibility = View.GONE
        }
    }
    //endregion

    //region 加载监听
    override fun initListener() {
        // 点击间隔不足800毫秒的重复点击会被忽略
        val discoverCancelButton = findViewById<TextView>(R.id.discoverCancelButton)
        discoverCancelButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 800 ms gate as the other buttons: after an accepted click at t=1000, a click at
            // 1500 is ignored (500 ≤ 800) and one at 1801 goes through; a view that implements
            // Checkable skips the gate.
            if (currentTimeMillis - discoverCancelButton.lastClickTime > 800 || discoverCancelButton is Checkable) {
                discoverCancelButton.lastClickTime = currentTimeMillis
                onBackPressed()
            }
        }

        val discoverPushButton = findViewById<Button>(R.id.discoverPushButton)
        discoverPushButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - discoverPushButton.lastClickTime > 800 || discoverPushButton is Checkable) {
                discoverPushButton.lastClickTime = currentTimeMillis
                requestUploadImage()
            }
        }

        findViewById<EditText>(R.id.discoverEditText).addTextChangedListener(object : TextWatcher {
            private var temp : CharSequence? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The trimmed text is stored so the counter ignores leading and trailing spaces,
                // so "  ab " shows 2/200. afterTextChanged comes after onTextChanged, so temp
                // holds the new text by then.
                temp = s.toString().trim()
            }

            override fun afterTextChanged(s: Editable?) {
                val length = temp?.length
                findViewById<TextView>(R.id.discoverNumTextView).setText("$length/200")
            }
        })

        // 位置选择
        val discoverLocationCardView = findViewById<CardView>(R.id.discoverLocationCardView)
        discoverLocationCardView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - discoverLocationCardView.lastClickTime > 800 || discoverLocationCardView is Checkable) {
                discoverLocationCardView.lastClickTime = currentTimeMillis
                // Without coarse location permission only the permission dialog is shown and the
                // picker is not opened, so the user has to tap again after granting. Request code
                // 202 ties the picker's result to onActivityResult.
                if (PermissionUtil.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    RouterUtil.jumpPushActivity("/app/SearchLocationActivity", "", "", this, 202)
                } else {
                    PermissionUtil.showPermissionDialog(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }
        }

        // 清除位置
        val discoverLocationClear = findViewById<ImageView>(R.id.discoverLocationClear)
        discoverLocationClear.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - discoverLocationClear.lastClickTime > 800 || discoverLocationClear is Checkable) {
                discoverLocationClear.lastClickTime = currentTimeMillis
                // Resetting the label to 保密 and emptying locationJson together make
                // requestDiscoverPush send no location at all.
                findViewById<TextView>(R.id.discoverLocationTextView).setText("保密")
                findViewById<ImageView>(R.id.discoverLocationClear).visibility = View.GONE
                locationJson = ""
            }
        }

    }

    //endregion

    //region 请求方法
    fun requestUploadImage() {
        ToastUtil.showLoadingView(this)
        // With no images the upload is skipped and the post goes out with an empty album string,
        // which requestDiscoverPush leaves out of the params.
        if (discoverPushImageAdapter.imageList.size > 0) {
            LoginRequestData.postDiscoverPic(discoverPushImageAdapter.imageList, this) {
                when(it.code) {
                    200 -> {
                        it.data?.let { data ->
                            // 请求API接口，发布动态
                            val resultStr = Gson().toJson(data.map { model -> mapOf("id" to model.resource_id) })
                            this.requestDiscoverPush(resultStr)
                        }
                    } else -> {
                        // On upload failure the post is not sent, so the loading view is closed
                        // here, since requestDiscoverPush would otherwise be the one to close it.
                        ToastUtil.dismissLoadingView()
                        this?.let { activity ->
                            ToastUtil.showCenter(activity, it.msg)
                        }
                    }
                }
            }
        } else {
            this.requestDiscoverPush("")
        }

    }

    private fun requestDiscoverPush(imageStr : String) {
        val params = mutableMapOf<String, String>()
        params.put("cont", findViewById<EditText>(R.id.discoverEditText).text.toString())
        if (imageStr.length > 0) {
            params.put("album", imageStr)
        }
        // Location is sent only when the label is not 保密. A picked place sends its locationJson as
        // is; otherwise the city and coordinates from ManagerUser are wrapped in a JSON object
        // with location and coordinate keys.
        if (findViewById<TextView>(R.id.discoverLocationTextView).text != "保密") {
            if (locationJson.length > 0) {
                params.put("location", locationJson)
            } else {
                // This throws if ManagerUser.getCity() is null.
                val resultMap = mapOf("location" to ManagerUser.getCity()!!, "coordinate" to ManagerUser.getLatLonStr())
                params.put("location", Gson().toJson(resultMap))
            }
        }
        // comment_on is always sent, as 1 when the switch is on and 0 when it is off.
        if (findViewById<Switch>(R.id.discoverSwitchButton).isChecked) {
            params.put("comment_on", "1")
        } else {
            params.put("comment_on", "0")
        }
        LoginRequestData.postDiscoverPush(params) {
            ToastUtil.dismissLoadingView()
            when(it.code) {
                200 -> {
                    this?.let { activity ->
                        ToastUtil.showCenter(activity, "发布成功")
                    }
                    // Listeners on the DiscoverSendSuccess key receive "1" when a post succeeds,
                    // and the screen closes 1500 ms after the success toast is shown.
                    LiveEventBus.get<String>("DiscoverSendSuccess").post("1")
                    Handler(Looper.getMainLooper()).postDelayed({
                        onBackPressed()
                    }, 1500)
                } else -> {
                    this?.let { activity ->
                        ToastUtil.showCenter(activity, it.msg)
                    }
                }
            }
        }
    }
    //endregion

    //region 默认设置
    override fun getContentView(): Int {
        return R.layout.activity_discover_push
    }
    //endregion
}
