/*
 * Shows and edits the signed-in user's profile. initData loads the current profile into `model`
 * and fills the views, and each row's click handler then opens a picker, a popup or another
 * screen. Every chosen value is written both to its view and into `userInfoSet` under a server
 * field name. Results from other screens come back through onActivityResult, keyed by request
 * codes 200 to 207. Saving posts the whole `userInfoSet` at once, so the request holds the avatar
 * seeded on load plus only the fields the user changed.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.lxj.xpopupext.listener.TimePickerListener
import com.lxj.xpopupext.popup.TimePickerPopup
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.model.RegisterOtherDataModel
import com.eltevo.hi.login.model.RegisterOtherItemModel
import com.eltevo.hi.login.view.AvatarBottomPopView
import com.eltevo.hi.login.view.RegisterSelectOtherPopView
import com.eltevo.hi.mine.model.UploadImageModel
import com.eltevo.hi.mine.model.baseInfo
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TreeMap

/**
 * Registered under the route path constant, so other screens can open it by path as well as by
 * class.
 */
@Route(path = RouterPath.activity_setting_user_info)
class SettingUserInfoActivity: BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.mine_setting_user_info
    }

    /**
     * The header row takes its height from getToolBarHeight(), read after setToolBarHeight(0) has
     * been called.
     */
    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<ConstraintLayout>(R.id.settingToolView).layoutParams.height = getToolBarHeight()

    }

    override fun initListener() {
        // Each click is ignored when it follows the previous one on the same view within 800 ms
        val backButton = findViewById<ConstraintLayout>(R.id.backButton)
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.lastClickTime > 800L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                onBackPressed()
            }
        }

        val saveButton = findViewById<Button>(R.id.saveButton)
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveButton.lastClickTime > 800L || saveButton is Checkable) {
                saveButton.lastClickTime = currentTimeMillis
                userInfoSetSave()
            }
        }

        val avatar = findViewById<ConstraintLayout>(R.id.avatar)
        avatar.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - avatar.lastClickTime > 800L || avatar is Checkable) {
                avatar.lastClickTime = currentTimeMillis
                selectAvatarImage()
            }
        }

        val nick = findViewById<ConstraintLayout>(R.id.nick)
        nick.setOnClickListener {
            // Returns before the debounce check, so a tap made before the profile arrives does not
            // update lastClickTime either.
            if (!::model.isInitialized) return@setOnClickListener
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nick.lastClickTime > 800L || nick is Checkable) {
                nick.lastClickTime = currentTimeMillis
                // Request code 207 matches the nickname branch in onActivityResult, which reads
                // the result from the "nickStr" extra.
                RouterUtil.jumpPushActivity("/app/SettingSetNickActivity", "nick", model.base.nick.value,
                    this, 207)
            }
        }

        val city = findViewById<ConstraintLayout>(R.id.city)
        city.setOnClickListener {
            if (!::model.isInitialized) return@setOnClickListener
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - city.lastClickTime > 800L || city is Checkable) {
                city.lastClickTime = currentTimeMillis
                // Code 202 comes back as the "selectCity" extra. That branch checks only that data
                // is non-null and does not check resultCode.
                RouterUtil.jumpPushActivity("/app/RegisterSelectCity", "selectCity",model.base.live_addr_red.value,
                    this, 202)
            }
        }

        val birthday = findViewById<ConstraintLayout>(R.id.birthday)
        birthday.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - birthday.lastClickTime > 800L || birthday is Checkable) {
                birthday.lastClickTime = currentTimeMillis
                birthdayShow()
            }
        }

        val profession = findViewById<ConstraintLayout>(R.id.profession)
        profession.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - profession.lastClickTime > 800L || profession is Checkable) {
                profession.lastClickTime = currentTimeMillis
                // Passes an empty key and value, so the work screen opens with nothing
                // preselected. Code 203 is read back as "selectWork".
                RouterUtil.jumpPushActivity("/app/RegisterWorkActivity", "", "", this,
                    203)
            }
        }

        val expect = findViewById<ConstraintLayout>(R.id.expect)
        expect.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - expect.lastClickTime > 800L || expect is Checkable) {
                expect.lastClickTime = currentTimeMillis
                // Has no `model` check, because clickOtherNickView depends on `optionalModel` from
                // the second request instead.
                clickOtherNickView()
            }
        }

        val wechat = findViewById<ConstraintLayout>(R.id.wechat)
        wechat.setOnClickListener {
            if (!::model.isInitialized) return@setOnClickListener
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - wechat.lastClickTime > 800L || wechat is Checkable) {
                wechat.lastClickTime = currentTimeMillis
                // Code 204 is read back from the "wechatStr" extra.
                RouterUtil.jumpPushActivity("/app/SettingSetWechatActivity", "wechat",model.contact.wechat.value,
                    this, 204)
            }
        }

        val qq = findViewById<ConstraintLayout>(R.id.qq)
        qq.setOnClickListener {
            if (!::model.isInitialized) return@setOnClickListener
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - qq.lastClickTime > 800L || qq is Checkable) {
                qq.lastClickTime = currentTimeMillis
                // Code 205 is read back from the "qqStr" extra.
                RouterUtil.jumpPushActivity("/app/SettingSetQqActivity", "qq",model.contact.qq.value,
                    this, 205)
            }
        }

        val bio = findViewById<ConstraintLayout>(R.id.bio)
        bio.setOnClickListener {
            if (!::model.isInitialized) return@setOnClickListener
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bio.lastClickTime > 800L || bio is Checkable) {
                bio.lastClickTime = currentTimeMillis
                // Code 206 is read back from the "bioStr" extra.
                RouterUtil.jumpPushActivity("/app/SettingSetBioActivity", "bio",model.base.bio.value,
                    this, 206)
            }
        }

        val stature = findViewById<ConstraintLayout>(R.id.stature)
        stature.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - stature.lastClickTime > 800L || stature is Checkable) {
                stature.lastClickTime = currentTimeMillis
                // selectStature makes its own `model` check, so an early tap does nothing.
                selectStature()
            }
        }

    }

    override fun initData() {
        val params = mutableMapOf<String, String>()
        // Starts the profile request. requestOptions below runs independently, so the two
        // responses can arrive in either order.
        RequestDataMine.postBaseInfoGet(params) {
            if (it.code == 200) {
                model = it.data as baseInfo
                // Seeds the avatar URL, so a save made without picking a new image still sends the
                // current one.
                userInfoSet["avatar"] = model.base.avatar.value
                refreshUI(model)
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }

        requestOptions()
    }

    /**
     * The wheel spans from 100 years before today up to today and opens on the day exactly 18
     * years back. Confirming writes the date to the label and to the "birthday" key.
     */
    fun birthdayShow() {
        val nowC = Calendar.getInstance()
        nowC.add(Calendar.YEAR, -18)
        val minC = Calendar.getInstance()
        minC.add(Calendar.YEAR, -100)
        val maxC = Calendar.getInstance()

        val timePickerPopup = TimePickerPopup(this)
                .setDefaultDate(nowC)
                .setDateRange(minC, maxC)
                .setTimePickerListener(object : TimePickerListener {
                    override fun onTimeConfirm(date: Date?, view: View?) {
                        // Formats as a four-digit year, two-digit month and two-digit day joined
                        // by dashes, which is the text stored and sent.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val dateStr = sdf.format(date)
                        findViewById<TextView>(R.id.user_birthday).text = dateStr
                        userInfoSet["birthday"] = dateStr
                    }

                    override fun onTimeChanged(date: Date?) {

                    }
                })
        // Unlike the other popups in this class, this one is built with isDestroyOnDismiss(false).
        XPopup.Builder(this).isDestroyOnDismiss(false)
                .asCustom(timePickerPopup).show()

    }

    /**
     * Sends every key collected so far in one request. The loading view is dismissed in both
     * branches. On failure the screen stays open with `userInfoSet` unchanged, so tapping save
     * again resends the same values.
     */
    fun userInfoSetSave() {
        ToastUtil.showLoadingView(this)
        RequestDataMine.postBaseInfoSet(userInfoSet) {
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {
                ToastUtil.showCenter(this, "设置成功")
                // Waits 1000 ms so the success toast can be seen, then closes the screen.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // Skips finish() if the activity already began finishing during the delay, for
                    // example because the user pressed back.
                    if (!this.isFinishing) {
                        finish()
                    }
                }, 1000)
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    private fun refreshUI(model: baseInfo) {
        // Shows only what the server returned. The edits in `userInfoSet` are kept in the views by
        // the individual handlers.
        findViewById<SimpleDraweeView>(R.id.avatar_image).setImageURI(Uri.parse(model.base.avatar.value))
        findViewById<TextView>(R.id.user_nick).text = model.base.nick.value
        findViewById<TextView>(R.id.user_birthday).text = model.base.birthday.value
        findViewById<TextView>(R.id.live_addr_red).text = model.base.live_addr_red.value
        findViewById<TextView>(R.id.user_profession).text = model.base.profession.value
        // An empty account shows the prompt text in place of a blank label.
        findViewById<TextView>(R.id.user_wechat).text = if (model.contact.wechat.value != "") model.contact.wechat.value else "填写账号信息"
        findViewById<TextView>(R.id.user_qq).text = if (model.contact.qq.value != "") model.contact.qq.value else "填写账号信息"
        // The switch is on only when hide_model parses to 0. Any other number turns it off.
        findViewById<Switch>(R.id.switch3).isChecked = model.contact.hide_model.value.toInt() == 0

        val statureStr = model.base.stature.value
        val weightStr = model.base.weight.value
        // Later assignments override earlier ones. With both values empty the prompt stays. With
        // one value set, only that value shows. With stature "170" and weight "60" the label reads
        // "170 | 60".
        findViewById<TextView>(R.id.stature_info).text = "请完善身高体重"
        if (statureStr != "") {
            findViewById<TextView>(R.id.stature_info).text = "${statureStr}"
        }
        if (weightStr != "") {
            findViewById<TextView>(R.id.stature_info).text = "${weightStr}"
        }
        if (statureStr != "" && weightStr != "") {
            findViewById<TextView>(R.id.stature_info).text = statureStr + " | " + weightStr
        }

        findViewById<TextView>(R.id.user_bio).text = model.base.bio.value

        val expectList = model.base.expect_red.value_map

        // The placeholder shows only for an empty list. The tags are all hidden first and then
        // shown one by one, so a list of two makes tag1 and tag2 visible and keeps tag3 gone.
        // Entries beyond the third are not displayed.
        findViewById<TextView>(R.id.user_expect).visibility = if (expectList.size == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tag1).visibility = View.GONE
        findViewById<TextView>(R.id.tag2).visibility = View.GONE
        findViewById<TextView>(R.id.tag3).visibility = View.GONE

        if (expectList.size > 0) {
            findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tag1).text = expectList[0].name
        }

        if (expectList.size > 1) {
            findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tag2).text = expectList[1].name
        }

        if (expectList.size > 2) {
            findViewById<TextView>(R.id.tag3).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tag3).text = expectList[2].name
        }

    }

    fun selectStature() {
        if (!::model.isInitialized) return
        val selectStatureView = BottomPopViewStature(this)
        // The picker's options are the stature and weight lists sent inside the profile, which is
        // why this needs `model` to be loaded.
        selectStatureView.setPickerData(model.base.stature.map.list, model.base.weight.map.list)
        // Always starts at the first option in each list, not at the user's current values.
        selectStatureView.setCurrentItem(0, 0)
        // Writes both keys together, so choosing a height also resends the weight shown in the
        // second wheel.
        selectStatureView.selectItemBlock = { left, right ->
            userInfoSet["stature"] = left
            userInfoSet["weight"] = right
            findViewById<TextView>(R.id.stature_info).text = left + " | " + right
        }
        XPopup.Builder(this).navigationBarColor(android.R.color.transparent)
                .isDestroyOnDismiss(true)
                .asCustom(selectStatureView).show()
    }

    fun selectAvatarImage() {
        // Without the storage permission it only shows the permission dialog. The picker does not
        // open, so the user has to tap the avatar again.
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtil.showPermissionDialog(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            val avatarBottomPopView = AvatarBottomPopView(this)
            val popView = XPopup.Builder(this)
                    .navigationBarColor(android.R.color.transparent)
                    .isDestroyOnDismiss(true)
                    .asCustom(avatarBottomPopView)
                    .show()

            avatarBottomPopView.cancelButtonBlock = {
                popView.dismiss()
            }

            // Closes the sheet first, then opens a gallery limited to one image in a four-column
            // grid. The choice returns under request code 200.
            avatarBottomPopView.sureButtonBlock = {
                popView.dismiss()
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .maxSelectable(1)
                        .spanCount(4)
                        .imageEngine(GlideEngine())
                        .forResult(200)
            }
        }
    }

    /**
     * Stays null until the options request succeeds. It is not requested again after a failure, so
     * the expectation row keeps showing the network toast.
     */
    private var optionalModel: RegisterOtherDataModel? = null
    private fun requestOptions() {
        LoginRequestData.postLibOptions(mapOf<String, String>()) {
            if (it.code == 200) {
                optionalModel = it.data
            }
        }
    }

    private var selectOther: String = ""
    fun clickOtherNickView() {
        if (optionalModel == null) {
            ToastUtil.showCenter(this, "网络失败，请稍后再试")
            return
        }
        // The sex defaults to 1 when there is no stored user. A value of 1 picks the female option
        // set, and any other value picks the male set.
        val registerOtherItemModel: RegisterOtherItemModel =
                if ((ManagerUser.getUser()?.sex ?: 1) == 1) {
                    optionalModel!!.female
                } else {
                    optionalModel!!.male
                }

        val selectOtherView = RegisterSelectOtherPopView(this)
        // `it` is a "/"-joined string, stored whole under "expect_red" and split only for display.
        // For "a/b/c/d", tags show a, b and c, but the server still receives all four.
        selectOtherView.clickSureBlock = {
            userInfoSet["expect_red"] = it
            val ary = it.split("/")
            findViewById<TextView>(R.id.user_expect).visibility = if (ary.size == 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tag1).visibility = View.GONE
            findViewById<TextView>(R.id.tag2).visibility = View.GONE
            findViewById<TextView>(R.id.tag3).visibility = View.GONE

            if (ary.size > 0) {
                findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tag1).text = ary[0]
            }

            if (ary.size > 1) {
                findViewById<TextView>(R.id.tag2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tag2).text = ary[1]
            }

            if (ary.size > 2) {
                findViewById<TextView>(R.id.tag3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tag3).text = ary[2]
            }
        }
        XPopup.Builder(this)
                .navigationBarColor(android.R.color.transparent)
                .isDestroyOnDismiss(true)
                .asCustom(selectOtherView).show()
        // Fills the options after show() has been called on the popup.
        selectOtherView.refreshPopView(registerOtherItemModel)
    }


    /**
     * Pending changes keyed by server field name. A later edit of the same field replaces the
     * earlier one, and TreeMap keeps the keys sorted when the map is passed to the request.
     */
    val userInfoSet = TreeMap<String, String>()
    /**
     * Assigned only in the initData response. The nick, city, WeChat, QQ, bio and stature handlers
     * read it, so until then they do nothing.
     */
    lateinit var model: baseInfo

    /**
     * Each request code maps to one field. The key names read from the extras here must match the
     * keys passed in the initListener navigation calls.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选择头像
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            ToastUtil.showLoadingView(this)
            // Matisse turns the result intent into the list of selected image URIs, and that list
            // is uploaded as is.
            val mSelected = Matisse.obtainResult(data)
            RequestDataMine.postUploadAvatar(mSelected, this) {
                if (it.code == 200) {
                    // Only the first returned image is used, which matches maxSelectable(1) in the
                    // picker. Its URL becomes both the preview and the "avatar" value to save.
                    val model = it.data?.first() as UploadImageModel
                    findViewById<SimpleDraweeView>(R.id.avatar_image).setImageURI(Uri.parse(model.img_url.toString()))
                    userInfoSet["avatar"] = model.img_url.toString()
                } else {
                    // Uses the application context for the error toast, because the callback runs
                    // after the picker has returned.
                    ToastUtil.showCenter(BaseApplication.context, it.msg)
                }
                // Dismissed after either branch, so the loading view never stays up once the
                // upload answers.
                ToastUtil.dismissLoadingView()
            }
        }

        if (requestCode == 202 && data != null) {
            // Unlike the nickname, WeChat, QQ and bio branches, the city and work branches accept
            // any result code as long as an intent is returned.
            val selectArea: String = data.extras?.get("selectCity") as String
            userInfoSet["live_addr_red"] = selectArea

            findViewById<TextView>(R.id.live_addr_red).text = selectArea
        }

        if (requestCode == 203 && data != null) {
            val selectWork: String = data.extras?.get("selectWork") as String
            userInfoSet["profession"] = selectWork
            findViewById<TextView>(R.id.user_profession).text = selectWork
        }

        // 设置昵称
        if (requestCode == 207 && resultCode == Activity.RESULT_OK) {
            val mSelected = data?.extras?.get("nickStr")
            // The text is written to `userInfoSet` and the label together, so what the user sees
            // matches what save will send.
            userInfoSet["nick"] = mSelected.toString()
            findViewById<TextView>(R.id.user_nick).text = mSelected.toString()
        }

        // 设置微信
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            val mSelected = data?.extras?.get("wechatStr")
            userInfoSet["wechat"] = mSelected.toString()
            findViewById<TextView>(R.id.user_wechat).text = mSelected.toString()

        }

        // 设置QQ
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            val mSelected = data?.extras?.get("qqStr")
            userInfoSet["qq"] = mSelected.toString()
            findViewById<TextView>(R.id.user_qq).text = mSelected.toString()

        }

        // 设置签名
        if (requestCode == 206 && resultCode == Activity.RESULT_OK) {
            val mSelected = data?.extras?.get("bioStr")
            userInfoSet["bio"] = mSelected.toString()
            findViewById<TextView>(R.id.user_bio).text = mSelected.toString()
        }
    }

}
