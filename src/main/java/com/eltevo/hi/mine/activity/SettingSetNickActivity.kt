/*
 * Edits the nickname. The screen opens filled with the caller's current nickname, and the
 * toolbar's save button returns the typed text as the activity result and closes the screen.
 */
package com.eltevo.hi.mine.activity

import android.content.Intent
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.RouterPath

/**
 * 修改昵称：带入当前值（extra "nick"），保存后以 "nickStr" 返回给资料编辑页
 */
@Route(path = RouterPath.activity_modify_nick)
class SettingSetNickActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.mine_setting_edit

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("修改昵称")
        setToolBarViewRightButtonText("保存")
        findViewById<EditText>(R.id.editText).hint = "请输入昵称"
        // Without a "nick" extra the field starts empty. The hint shows only while the field is
        // empty.
        findViewById<EditText>(R.id.editText).setText(intent.getStringExtra("nick") ?: "")
    }

    override fun initListener() {
        //保存：把输入的内容带回上一页
        setToolBarViewRightButtonBlock {
            // Nothing is trimmed or validated here, so an empty or blank nickname is returned as
            // typed under "nickStr". Backing out returns RESULT_CANCELED with no data.
            setResult(RESULT_OK, Intent().putExtra("nickStr", findViewById<EditText>(R.id.editText).text.toString()))
            finish()
        }
    }
}
