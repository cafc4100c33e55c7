/*
 * Shows seven notification switches, fills them from the server, and sends each user toggle back
 * as its own request. initData shows a loading view and calls getDataFromServer. The callback of
 * that request puts each returned Setting onto the switch whose column it names. The listeners set
 * in initListener call setDataToServer with the matching column name, but only while the switch is
 * pressed, so the programmatic updates made from the fetched data are not sent back to the server.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.Switch
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.model.Setting

@Route(path = RouterPath.activity_setting_notify)
class SettingNotifyActivity : BaseActivity() {

    /**
     * Holds the list last returned by postNoticeGet; it is assigned only when that request returns
     * code 200, so reading it before then throws.
     */
    lateinit var settings: List<Setting>

    override fun getContentView() = R.layout.mine_setting_notify
    override fun initConfig() {
        // The base toolbar height is set to zero, and the layout's own settingToolView takes the
        // height that getToolBarHeight() then reports.
        setToolBarHeight(0)
        val toolView = findViewById<ConstraintLayout>(R.id.settingToolView)
        toolView.layoutParams.height = getToolBarHeight()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            this.onBackPressed()
        }

        // isPressed is true only while the user is touching the switch, so the isChecked writes
        // made in getDataFromServer do not reach setDataToServer; every switch below uses the same
        // guard.
        findViewById<Switch>(R.id.hide_browse_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_browse_push", isChecked)
            }
        }

        findViewById<Switch>(R.id.hide_follow_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_follow_push", isChecked)
            }
        }

        findViewById<Switch>(R.id.hide_unlock_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_unlock_push", isChecked)
            }
        }

        findViewById<Switch>(R.id.hide_zan_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_zan_push", isChecked)
            }
        }

        findViewById<Switch>(R.id.hide_cmt_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_cmt_push", isChecked)
            }
        }
        findViewById<Switch>(R.id.hide_sound_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_sound_push", isChecked)
            }
        }
        findViewById<Switch>(R.id.hide_shake_push).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_shake_push", isChecked)
            }
        }
    }

    override fun initData() {
        // The loading view stays up until the postNoticeGet callback dismisses it, whatever code
        // that request returns.
        ToastUtil.showLoadingView(this)
        getDataFromServer()
    }

    private fun getDataFromServer() {
        val options = mutableMapOf<String, String>()
        RequestDataMine.postNoticeGet(options) {
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {

                settings = it.data as List<Setting>
                // A Setting whose column matches no switch is skipped, and a switch with no entry
                // in the list keeps its layout state.
                val iterator: Iterator<Setting> = settings.iterator()
                while (iterator.hasNext()) {
                    val setting: Setting = iterator.next()
                    // Only a status of 1 checks the switch; a status of 0 or any other number
                    // leaves it unchecked.
                    if (setting.column == "hide_browse_push") {
                        findViewById<Switch>(R.id.hide_browse_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_follow_push") {
                        findViewById<Switch>(R.id.hide_follow_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_unlock_push") {
                        findViewById<Switch>(R.id.hide_unlock_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_zan_push") {
                        findViewById<Switch>(R.id.hide_zan_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_cmt_push") {
                        findViewById<Switch>(R.id.hide_cmt_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_sound_push") {
                        findViewById<Switch>(R.id.hide_sound_push).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_shake_push") {
                        findViewById<Switch>(R.id.hide_shake_push).isChecked =
                            setting.status.toInt() == 1
                    }
                }

            } else {
                // On any non-200 code the server message is shown, and every switch keeps its
                // layout state.
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    /**
     * 修改服务器数据
     *
     * @param col    字段
     * @param status T/F
     */
    private fun setDataToServer(col: String, status: Boolean) {
        // For example, turning hide_zan_push on sends col=hide_zan_push and set=1, and turning it
        // off sends set=0.
        val value = if (status) "1" else "0"
        val options = mutableMapOf(
            "col" to col,
            "set" to value
        )
        RequestDataMine.postNoticeSet(options) {
            // A failed update only shows the server message; the switch stays in the state the
            // user chose and is not turned back.
            if (it.code != 200) {
                ToastUtil.showCenter(this, it.msg)

            }
        }
    }
}
