/*
 * Multi-select city picker: postLibCities fills the province list, a province tap shows its cities
 * in a two-column grid, and a city tap adds that city to selectList and redraws the chosen row. A
 * tap in the chosen row hands back the adapter's remaining list, which replaces selectList. The
 * confirm button joins selectList with "/" into the selectCity extra and returns RESULT_OK.
 */
package com.eltevo.hi.login.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.login.adapter.RegisterSelectCityContentAdapter
import com.eltevo.hi.login.adapter.RegisterSelectCityResultAdapter
import com.eltevo.hi.login.adapter.RegisterSelectCityTitleAdapter
import kotlinx.android.synthetic.main.activity_register_select_city.*

/**
 * 选择常住城市（可多选），结果以 "/" 连接放在 selectCity 中返回
 */
@Route(path = RouterPath.activity_register_select_city)
class RegisterSelectCity : BaseActivity() {

    //省份列表
    private val titleAdapter by lazy { RegisterSelectCityTitleAdapter() }

    //城市列表
    private val contentAdapter by lazy { RegisterSelectCityContentAdapter() }

    //已选城市
    private val resultAdapter by lazy { RegisterSelectCityResultAdapter() }

    //已选城市的数据源
    private var selectList = mutableListOf<String>()

    override fun getContentView(): Int = R.layout.activity_register_select_city

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("选择城市")
        setToolBarViewRightButtonText("确定")

        // 带入上次选择的城市
        val selectCity = intent.extras?.getString("selectCity") ?: ""
        if (selectCity.isNotEmpty()) {
            // The incoming value is split on the same "/" used when returning, so "A/B" reloads as
            // A and B; an empty value adds nothing.
            selectList.addAll(selectCity.split("/"))
        }

        titleAdapter.context = this
        contentAdapter.context = this
        cityTitleRecyclerView.layoutManager = LinearLayoutManager(this)
        cityTitleRecyclerView.adapter = titleAdapter
        cityContentRecyclerView.layoutManager = GridLayoutManager(this, 2)
        cityContentRecyclerView.adapter = contentAdapter
        cityResultRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        cityResultRecyclerView.adapter = resultAdapter
        // The carried-over choice is shown before the city data arrives.
        resultAdapter.refreshCityResult(selectList)
    }

    override fun initListener() {
        //点击省份，展示其下的城市
        titleAdapter.selectTitleBlock = {
            contentAdapter.refreshContentView(it)
        }
        //点击城市，加入已选
        contentAdapter.selectItemBlock = {
            if (!selectList.contains(it)) {
                // A city that is already chosen is ignored, so A tapped twice appears once.
                selectList.add(it)
                resultAdapter.refreshCityResult(selectList)
            }
        }
        //点击已选城市，移除
        resultAdapter.selectResultItemBlock = {
            selectList = it.toMutableList()
        }
        //确定，返回选择的城市
        setToolBarViewRightButtonBlock {
            val intent = Intent()
            // With nothing chosen, the extra is an empty string.
            intent.putExtra("selectCity", selectList.joinToString("/"))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        LoginRequestData.postLibCities(mapOf()) {
            if (it.code == 200) {
                // A null list is treated as empty, which leaves both lists blank.
                val list = it.data ?: listOf()
                titleAdapter.refreshTitleItem(list)
                // 默认展示第一个省份的城市
                if (list.isNotEmpty()) {
                    // The grid starts with the first province's son list, before any tap.
                    contentAdapter.refreshContentView(list.first().son)
                }
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
}
