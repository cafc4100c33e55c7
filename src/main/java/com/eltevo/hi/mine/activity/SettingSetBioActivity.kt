/*
 * Edits the profile bio. The screen opens filled with the caller's current text, and the toolbar's
 * save button hands the typed text back as the activity result and closes the screen.
 */
package com.eltevo.hi.mine.activity

import android.content.Intent
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.RouterPath

/**
 * 个人简介：带入当前值（extra "bio"），保存后以 "bioStr" 返回给资料编辑页
 */
@Route(path = RouterPath.activity_modify_bio)
class SettingSetBioActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.mine_setting_edit_bio

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("个人简介")
        setToolBarViewRightButtonText("保存")
        findViewById<EditText>(R.id.editText).hint = "介绍一下自己吧"
        // A missing "bio" extra opens an empty field instead of failing. This screen alone uses
        // the mine_setting_edit_bio layout; the nick, QQ and WeChat screens share
        // mine_setting_edit.
        findViewById<EditText>(R.id.editText).setText(intent.getStringExtra("bio") ?: "")
    }

    override fun initListener() {
        //保存：把输入的内容带回上一页
        setToolBarViewRightButtonBlock {
            // The text goes back as typed, with no check, so a cleared field returns "" under
            // "bioStr". Leaving by the back arrow sets no result, so Android reports
            // RESULT_CANCELED.
            setResult(RESULT_OK, Intent().putExtra("bioStr", findViewById<EditText>(R.id.editText).text.toString()))
            finish()
        }
    }
}
