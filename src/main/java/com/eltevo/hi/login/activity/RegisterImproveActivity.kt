/*
 * Collects the second-stage sign-up profile (nickname, WeChat, city, birthday, job, expected
 * partner, avatar and album photos) and submits it. Fields start from extras passed by the
 * previous screen and from pickers whose results arrive in onActivityResult. startRegister
 * validates and fills postMap, then chains the uploads: avatar first, then album, then the
 * register call. Each step in that chain runs only after the previous callback reports code 200. A
 * successful register stores the token and user, opens the main screen and closes the other
 * activities.
 */
package com.eltevo.hi.login.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.singleClick
import com.eltevo.hi.login.adapter.RegisterImageAdapter
import com.eltevo.hi.login.model.RegisterOtherDataModel
import com.eltevo.hi.login.model.RegisterOtherItemModel
import com.eltevo.hi.login.view.AvatarBottomPopView
import com.eltevo.hi.login.view.RegisterSelectOtherPopView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import kotlinx.android.synthetic.main.activity_register_improve.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

@Route(path = RouterPath.activity_registerImprove)
class RegisterImproveActivity : BaseActivity() {

    /**
     * Extras from the launching screen, kept so clickOtherNickView can read "sex" again later.
     */
    var bundle: Bundle? = null

    override fun getContentView(): Int {
        return R.layout.activity_register_improve
    }

    /**
     * Seeds postMap with the four values from the earlier step. Each extra is cast with `as
     * String`, so a missing or non-string key throws here.
     */
    override fun initConfig() {
        bundle = intent.extras
        bundle?.let {
            postMap["mobile"] = it["mobile"] as String
            postMap["code"] = it["code"] as String
            postMap["password"] = it["password"] as String
            postMap["sex"] = it["sex"] as String
        }

        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("完善资料")

        // Requests the storage permissions up front with request code 200; selectAvatarImage
        // checks them again before opening the gallery.
        PermissionUtil.checkRequestPermission(this, permissions, 200)

        val context = this@RegisterImproveActivity
        registerImageAdapter.context = context
        imageRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        imageRecyclerView.adapter = registerImageAdapter
    }

    override fun initListener() {
        headerImageView.singleClick {
            selectAvatarImage()
        }
        birthNickView.singleClick {
            selectBirthData()
        }
        cityNickView.singleClick {
            // Request codes 202 and 203 are matched in onActivityResult, which reads the
            // "selectCity" and "selectWork" extras back.
            RouterUtil.jumpPushActivity("/app/RegisterSelectCity", "selectCity", selectCity, this@RegisterImproveActivity, 202)
        }
        workNickView.singleClick {
            RouterUtil.jumpPushActivity("/app/RegisterWorkActivity", "", "", this@RegisterImproveActivity, 203)
        }
        otherNickView.singleClick {
            clickOtherNickView()
        }
        submintButton.setOnClickListener {
            startRegister()
        }
        agreeButton.singleClick {
            RouterUtil.jumpWebView("http://api.example/member", "用户协议")
        }
    }

    /**
     * Loads the partner-option lists early so they are ready by the time otherNickView is tapped.
     */
    override fun initData() {
        requestOptions()
    }

    /**
     * 选择生日
     */
    private fun selectBirthData() {
        // The picker opens at today minus 18 years and allows from today minus 100 years up to
        // today.
        val currentDate = Calendar.getInstance()
        currentDate.add(Calendar.YEAR, -18)
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.YEAR, -100)
        val endDate = Calendar.getInstance()

        val context = this@RegisterImproveActivity
        val popView = TimePickerPopup(context)
            .setDefaultDate(currentDate)
            .setDateRange(startDate, endDate)
            .setTimePickerListener(object : TimePickerListener{
            override fun onTimeConfirm(date: Date, view: View) {
                // 设置选中的生日
                selectBirth = SimpleDateFormat("yyyy-MM-dd").format(date)
                birthNickView.text = selectBirth
            }

            override fun onTimeChanged(date: Date) { }
        })
        // isDestroyOnDismiss(false) keeps the same picker instance reusable across dismissals.
        XPopup.Builder(context).isDestroyOnDismiss(false).asCustom(popView).show()
    }

    /**
     * 设置头像
     */
    private fun selectAvatarImage(){
        // Without write-storage access, only the permission dialog is shown and the gallery is not
        // opened.
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.showPermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }

        val context = this@RegisterImproveActivity
        var avatarPopView: AvatarBottomPopView = AvatarBottomPopView(context)
        var popupView = XPopup.Builder(context).navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true)
            .asCustom(avatarPopView)
        popupView.show()
        avatarPopView.cancelButtonBlock = {
            popupView.dismiss()
        }
        // Confirming opens a single-image gallery picker; its result returns under request code
        // 200.
        avatarPopView.sureButtonBlock = {
            popupView.dismiss()
            Matisse.from(this@RegisterImproveActivity)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .spanCount(4)
                .imageEngine(GlideEngine())
                .forResult(200)
        }
    }

    // 请求择偶要求
    private var optionalModel: RegisterOtherDataModel? = null
    /**
     * On a non-200 reply optionalModel stays null, and clickOtherNickView then shows the
     * network-failure toast.
     */
    private fun requestOptions() {
        LoginRequestData.postLibOptions(mapOf()) { it ->

            if (it.code == 200) {
                optionalModel = it.data
            }
        }
    }

    /**
     * 选择期望对象
     */
    private fun clickOtherNickView() {
        optionalModel?.let {
            // 1-男 2-女
            val sex = bundle?.let { bundleData -> bundleData["sex"] as String } ?: "1"
            // Options are chosen for the opposite sex: "1" picks the female list and anything else
            // picks the male list. When there is no bundle, it falls back to "1".
            val optionalItemModel: RegisterOtherItemModel = if (sex == "1") {
                it.female
            } else {
                it.male
            }

            val context = this@RegisterImproveActivity
            var registerSelectOtherPopView = RegisterSelectOtherPopView(context)
            // The popup returns its chosen text, which becomes selectOther and is sent as
            // "expect_red".
            registerSelectOtherPopView.clickSureBlock = {
                selectOther = it
                otherNickView.text = selectOther
            }
            XPopup.Builder(context).navigationBarColor(android.R.color.transparent)
                .isDestroyOnDismiss(true).asCustom(registerSelectOtherPopView).show()
            // The popup is filled only after show(), once it has been attached.
            registerSelectOtherPopView.refreshPopView(optionalItemModel)
            return
        }

        ToastUtil.showCenter(this@RegisterImproveActivity, "网络失败，请稍后再试")
    }

    /**
     * Holds the returned city text, or "" before any choice; startRegister rejects an empty value.
     */
    var selectCity: String = ""
    private var selectBirth: String = ""
    private var selectWork: String = ""
    private var selectOther: String = ""

    /**
     * 获取系统的上传图片
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 200 carries the avatar: only the first picked URI is shown and kept as a string for
        // later upload.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            //返回图片地址集合时使用
            val selectImages = Matisse.obtainResult(data)
            val imageUri = selectImages.first()
            headerImageView.setImageURI(imageUri)
            headerImagePath = imageUri.toString()
            return
        }
        // Code 201 carries album images, which replace the adapter's contents.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            //返回图片地址集合时使用
            val selectImages = Matisse.obtainResult(data)
            registerImageAdapter.refreshImageAdapterView(selectImages)
            return
        }
        // The city result is stored even when empty, so clearing the choice resets the label to
        // its hint.
        if (requestCode == 202 && data != null) {
            selectCity = data.extras?.get("selectCity") as String
            if (selectCity.isNullOrEmpty()) {
                cityNickView.text = "可多选"
            } else {
                cityNickView.text = selectCity
            }
            return
        }
        if (requestCode == 203 && data != null) {
            val resultStr = data.extras?.get("selectWork") as String
            // An empty work result keeps the previous selectWork rather than clearing it.
            if (resultStr.isNotEmpty()) {
                selectWork = resultStr
            }
            if (selectWork.isNullOrEmpty()) {
                workNickView.text = "请选择您的职业"
            }else {
                workNickView.text = selectWork
            }
            return
        }
    }

    /**
     * Empty until an avatar is picked; this decides whether the avatar upload runs.
     */
    private var headerImagePath = ""
    /**
     * Lazy so the adapter exists when initConfig assigns its context and attaches it.
     */
    private val registerImageAdapter: RegisterImageAdapter by lazy {
        return@lazy RegisterImageAdapter()
    }
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    // 用来存储注册信息的数据源
    private val postMap = mutableMapOf<String, String>()

    /**
     * 开始注册
     */
    private fun startRegister() {
        // The checks run in screen order and stop at the first failure with a toast: nickname,
        // city, birthday, job, expected partner. WeChat is optional and added only when filled.
        val nickName = nickText.text.toString()
        if (nickName.isEmpty()) {
            ToastUtil.showCenter(this@RegisterImproveActivity, "昵称不能为空")
            return
        }
        postMap["nick"] = nickText.text.toString()

        val wx = wxEditText.text.toString()
        if (wx.isNotEmpty()) {
            postMap["wechat"] = wxEditText.text.toString()
        }

        if (selectCity.isEmpty()) {
            ToastUtil.showCenter(this@RegisterImproveActivity, "常住城市不能为空")
            return
        }
        postMap["live_addr_red"] = selectCity

        if (selectBirth.isEmpty()) {
            ToastUtil.showCenter(this@RegisterImproveActivity, "生日不能为空")
            return
        }
        postMap["birthday"] = selectBirth

        if (selectWork.isEmpty()) {
            ToastUtil.showCenter(this@RegisterImproveActivity, "职业不能为空")
            return
        }
        postMap["profession"] = selectWork

        if (selectOther.isEmpty()) {
            ToastUtil.showCenter(this@RegisterImproveActivity, "期望对象不能为空")
            return
        }
        postMap["expect_red"] = selectOther

        // 上传图片接口
        ToastUtil.showLoadingView(this@RegisterImproveActivity)
        // avatar and album are reset to "" on every attempt, so the register request always
        // carries both keys even when nothing is uploaded.
        postMap["avatar"] = ""
        postMap["album"] =  ""
        // Picks the first step of the chain. With an avatar, the avatar upload runs first and
        // itself goes on to the album or the register call. With only album images, it starts from
        // the album upload. With neither, it registers directly.
        if (headerImagePath.isNotEmpty()) {
            requestUploadAvatar()
        }else if(registerImageAdapter.imageList.size > 0) {
            requestUploadAlbum()
        }else {
            requestRegister()
        }
    }

    /**
     * 上传头像
     */
    private fun requestUploadAvatar() {
        // The avatar is re-parsed from its stored string into a one-element list for the upload
        // call.
        val headerMutableList: MutableList<Uri> = mutableListOf(Uri.parse(headerImagePath))
        LoginRequestData.postUploadAvatarAvatar(headerMutableList, this@RegisterImproveActivity) {
            if (it.code == 200) {
                it.data?.let {
                    // Only the first returned entry's img_url is used, and the `!!` throws if it
                    // is null.
                    postMap["avatar"] = it.first().img_url!!
                    if (registerImageAdapter.imageList.size > 0) {
                        requestUploadAlbum()
                    }else{
                        requestRegister()
                    }
                }
            } else {
                // On failure the loading view is closed here, because no later step will close it.
                ToastUtil.dismissLoadingView()
                ToastUtil.showCenter(this@RegisterImproveActivity,it.msg)
            }
        }
    }

    /**
     * 上传相册图片
     */
    private fun requestUploadAlbum() {
        RequestDataMine.postUploadAlbum(registerImageAdapter.imageList,this@RegisterImproveActivity) {
            if (it.code == 200) {
                it.data?.let {
                    // Builds a JSON array of id objects in upload order; for example, resource ids
                    // 5 and 9 give [{"id":"5"},{"id":"9"}].
                    val resultArray = ArrayList<HashMap<String, String>>()
                    it.forEach {
                        val map = hashMapOf("id" to it.resource_id.toString())
                        resultArray.add(map)
                    }
                    val resultStr = Gson().toJson(resultArray)
                    postMap["album"] =  resultStr
                    requestRegister()
                }
            } else {
                ToastUtil.dismissLoadingView()
                ToastUtil.showCenter(this@RegisterImproveActivity,it.msg)
            }
        }
    }

    /**
     * 注册请求接口
     */
    private fun requestRegister() {
        // 2 在接口里面获取有用的数据
        val channel = HawkUtil.getString("quickly_channel")
        // The channel and its token are attached only when a stored channel exists; both are
        // cleared after a successful register so they are not reused.
        if (channel.isNotEmpty()) {
            postMap["channel"] = channel
            postMap["token_id"] =  HawkUtil.getString("quickly_token")
        }
        LoginRequestData.postUserRegister(postMap) {
            // The loading view opened in startRegister is closed here for both outcomes.
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {
                HawkUtil.putString("quickly_channel", "")
                HawkUtil.putString("quickly_token", "")
                // 3 保存用户的token
                it.data.token?.let { ManagerUser.updateToken(it) }
                // 4 保存用户信息
                it.data.user?.let { ManagerUser.updateUserInfo(it) }
                // 连接融云IM
                RongImInit.instance.getGlobalSet()
                // Opens the main screen before removing all tracked activities, so the sign-up
                // screens are closed behind it.
                RouterUtil.jumpPushActivity("/app/MainActivity")
                // 5 关闭相关的页面
                ActivityManager.instance.removeAllActivity()
            } else {
                // On failure the screen stays open with postMap as filled, so a retry from
                // startRegister overwrites the same keys.
                ToastUtil.showCenter(this@RegisterImproveActivity,it.msg)
            }
        }
    }
}
