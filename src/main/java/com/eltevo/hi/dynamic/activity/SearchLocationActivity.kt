package com.eltevo.hi.dynamic.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.lib.baidu.BaiduPOISearch
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.dynamic.adapter.SearchLocationAdapter
import kotlinx.android.synthetic.main.activity_search_location.*

@Route(path = RouterPath.activity_search_location)
class SearchLocationActivity : BaseActivity() {

    private val searchLocationAdapter by lazy {
        SearchLocationAdapter()
    }
    // Paging state is split in two: page and list hold the default listing around the user's
    // district, and searchPage and searchList hold results for typed text, so switching between
    // them keeps each set's progress.
    private var page = 0
    private val list = ArrayList<Map<String, String>>()
    private val searchList = ArrayList<Map<String, String>>()
    private var searchPage = 0

    override fun getContentView(): Int = R.layout.activity_search_location

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("所在位置")
        discoverLocationRecyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        discoverLocationRecyclerView.adapter = searchLocationAdapter
        normalPOISearch()
        discoverLocationRefreshLayout.setEnableRefresh(false)
        discoverLocationRefreshLayout.setOnLoadMoreListener {
            normalPOISearch()
        }
    }

    override fun initListener() {
        locationSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                createPOISearch()
            }
        })
        searchLocationAdapter.selectItemBlock = { title, json ->
            val intent = Intent()
            intent.putExtra("locationStr", title)
            intent.putExtra("locationJson", json)
            // The caller reads result code 202 with the extras locationStr and locationJson.
            setResult(202, intent)
            finish()
        }
    }

    /**
     * 常规的POI搜索
     */
    private fun normalPOISearch() {
        val searchText = locationSearchEditText.text.toString()
        var searchStr = searchText
        // Empty text means the default listing: query by ManagerUser.getDistrict(), which throws if
        // null, using the default page.
        var page = 0
        if (searchText.isNotEmpty()) {
            page = searchPage
        } else {
            searchStr = ManagerUser.getDistrict()!!
            page = this.page
        }
        BaiduPOISearch.instance.createPoiSearch(searchStr, page) {
            discoverLocationRefreshLayout?.finishLoadMore()
            // Places for a typed text that is no longer in the field are dropped.
            if (searchText.isNotEmpty() && searchText != locationSearchEditText?.text.toString()) {
                return@createPoiSearch
            }
            if (it.isNotEmpty()) {
                // Uses the text captured when the request was made, so default-listing results
                // go to the default set even if the text changed meanwhile.
                if (searchText.isNotEmpty()) {
                    searchPage++
                    searchList.addAll(it)
                    searchLocationAdapter.refreshItemWith(searchList)
                } else {
                    this.page++
                    list.addAll(it)
                    searchLocationAdapter.refreshItemWith(list)
                }
            } else {
                discoverLocationRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * 创建搜索
     */
    private fun createPOISearch() {
        // Clears the no-more-data flag so load-more works again after the text changes.
        discoverLocationRefreshLayout?.setNoMoreData(false)
        val search = locationSearchEditText.text.toString()
        // Each change of the text restarts typed-search paging and drops the old query's results
        // from the list and the screen.
        searchPage = 0
        searchList.clear()
        if (search.isNotEmpty()) {
            searchLocationAdapter.refreshItemWith(searchList)
            normalPOISearch()
        } else {
            // Clearing the text shows the default listing again without a new request.
            searchLocationAdapter.refreshItemWith(list)
        }
    }
}
