/*
 * Fills four privacy switches from postPrivateGet and writes each user toggle back through
 * postPrivateSet, one column per request. initData shows a loading view and starts the fetch. The
 * callback dismisses the view and, on code 200, sets each switch whose column appears in the
 * returned list. Listeners act only while a switch is pressed, so these programmatic updates are
 * not sent back to the server.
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

@Route(path = RouterPath.activity_setting_privacy)
class SettingPrivacyActivity : BaseActivity() {
    /**
     * Holds the last list from postPrivateGet; it is left uninitialized when that request fails.
     */
    lateinit var settings: List<Setting>

    override fun getContentView() = R.layout.mine_setting_privacy
    override fun initConfig() {

        setToolBarHeight(0)

        val toolView = findViewById<ConstraintLayout>(R.id.settingToolView)
        toolView.layoutParams.height = getToolBarHeight()
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            this.onBackPressed()
        }

        // The isPressed guard means only a user touch, not the isChecked writes in
        // getDataFromServer, triggers a server update; the other three switches use the same
        // guard.
        findViewById<Switch>(R.id.switchHideModel).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_model", isChecked)
            }
        }

        findViewById<Switch>(R.id.switchDistance).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_distance", isChecked)
            }
        }

        findViewById<Switch>(R.id.switchOnline).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_online", isChecked)
            }
        }

        findViewById<Switch>(R.id.switchContact).setOnCheckedChangeListener { it, isChecked ->
            if (it.isPressed) {
                setDataToServer("hide_contact", isChecked)
            }
        }
    }

    override fun initData() {
        ToastUtil.showLoadingView(this)
        getDataFromServer()
    }

    private fun getDataFromServer() {
        val options = mutableMapOf<String, String>()
        RequestDataMine.postPrivateGet(options) {
            // The loading view is dismissed before the code check, so it closes on failure as well
            // as on success.
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {
                // Assigned only on code 200.
                settings = it.data as List<Setting>
                // Each entry is checked against all four column names, so the order of the list
                // does not matter, and unknown columns are ignored.
                val iterator: Iterator<Setting> = settings.iterator()
                while (iterator.hasNext()) {
                    val setting: Setting = iterator.next()
                    // A status of 1 checks the switch; a status of 0, for example, unchecks it.
                    if (setting.column == "hide_model") {
                        findViewById<Switch>(R.id.switchHideModel).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_contact") {
                        findViewById<Switch>(R.id.switchContact).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_distance") {
                        findViewById<Switch>(R.id.switchDistance).isChecked =
                            setting.status.toInt() == 1
                    }
                    if (setting.column == "hide_online") {
                        findViewById<Switch>(R.id.switchOnline).isChecked =
                            setting.status.toInt() == 1
                    }
                }

            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    /**
     * 向服务器修改设置
     *
     * @param col    字段
     * @param status T/F
     */
    private fun setDataToServer(col: String, status: Boolean) {
        // For example, turning switchDistance on sends col=hide_distance with set=1.
        val value = if (status) "1" else "0"
        val options = mutableMapOf(
            "col" to col,
            "set" to value
        )
        RequestDataMine.postPrivateSet(options) {
            // On a non-200 reply only the message is shown, and the switch keeps the user's new
            // position.
            if (it.code != 200) {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
}
