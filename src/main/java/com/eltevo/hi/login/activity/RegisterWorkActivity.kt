/*
 * Single-choice job picker: postLibProfession fills the industry list on the left, and an industry
 * tap loads its jobs on the right. A job tap returns that job at once in the selectWork extra with
 * RESULT_OK and closes the page.
 */
package com.eltevo.hi.login.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.login.adapter.RegisterWorkLeftAdapter
import com.eltevo.hi.login.adapter.RegisterWorkRightAdapter
import kotlinx.android.synthetic.main.activity_register_work.*

/**
 * 选择职业：左边行业，右边职业，点击职业后放在 selectWork 中返回
 */
@Route(path = RouterPath.activity_register_work)
class RegisterWorkActivity : BaseActivity() {

    //行业列表
    private val leftAdapter by lazy { RegisterWorkLeftAdapter() }

    //职业列表
    private val rightAdapter by lazy { RegisterWorkRightAdapter() }

    override fun getContentView(): Int = R.layout.activity_register_work

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("选择职业")

        leftAdapter.context = this
        rightAdapter.context = this
        workLeftRecyclerView.layoutManager = LinearLayoutManager(this)
        workLeftRecyclerView.adapter = leftAdapter
        workRightRecyclerView.layoutManager = LinearLayoutManager(this)
        workRightRecyclerView.adapter = rightAdapter
    }

    override fun initListener() {
        //点击行业，展示其下的职业
        leftAdapter.selectItemBlock = {
            rightAdapter.refreshRightItem(it)
        }
        //点击职业，返回
        rightAdapter.selectItemBlock = {
            val intent = Intent()
            intent.putExtra("selectWork", it)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        LoginRequestData.postLibProfession(mapOf()) {
            if (it.code == 200) {
                // A null list is treated as empty, so both columns stay blank. Any code other than
                // 200 only shows the server message.
                val list = it.data ?: listOf()
                leftAdapter.refreshLeftItem(list)
                // 默认展示第一个行业的职业
                if (list.isNotEmpty()) {
                    // The right column starts with the first industry's profess.sub list, before
                    // any tap.
                    rightAdapter.refreshRightItem(list.first().profess.sub)
                }
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
}
