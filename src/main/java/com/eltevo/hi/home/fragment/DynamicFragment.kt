/*
 * Shows a pull-to-refresh, load-more list of DynamicItemModel entries from
 * LoginRequestData.postDiscoverRecommend in a RecyclerView. onActivityCreated attaches the
 * adapter, adds a hidden LoadResultView and subscribes to the post-success event, and onStart
 * sizes the toolbar and attaches the listeners. page holds the next page to fetch. Refresh and the
 * post event reset page to 1 and re-enable load-more before calling initData, while load-more
 * calls initData with the current page. Each response stops both indicators; page 1 then replaces
 * dynamicList, later pages append to it, and the whole list goes to the adapter.
 */
package com.eltevo.hi.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.R
import com.eltevo.hi.base.fragment.BaseFragment
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.common.view.LoadResultView
import com.eltevo.hi.home.adapter.DynamicAdapter
import com.eltevo.hi.home.model.DynamicItemModel
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_dynamic.*

class DynamicFragment : BaseFragment() {

    lateinit var loadResultView: LoadResultView

    private val dynamicAdapter: DynamicAdapter by lazy {
        DynamicAdapter()
    }
    // Next page to request; while it is 1, the next successful response replaces the list.
    private var page = 1
    private var dynamicList = mutableListOf<DynamicItemModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.fragment_dynamic,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dynamicAdapter.context = requireContext()
        this.recyclerView.layoutManager = LinearLayoutManager(context)
        this.recyclerView.adapter = this.dynamicAdapter

        loadResultView = LoadResultView(requireContext())
        loadResultView.dismissLoadResultView()
        dynamicBaseView.addView(loadResultView)

        // A successful post reloads from page 1, the same as a pull-to-refresh. Registered once
        // here, not at every onStart.
        LiveEventBus.get("DiscoverSendSuccess",String::class.java).observe(this,Observer<String>{
            this.page = 1
            this.refreshLayout.setNoMoreData(false)
            this.initData()
        })

    }

    override fun onStart() {
        super.onStart()

        initConfig()
        initListener()
    }

    private fun initConfig(){
        this.dynamicToolView.layoutParams.height = toolBarHeight
    }

    private fun initListener(){
        val pushButton = this.pushButton
        pushButton.setOnClickListener {
            // ignore repeated taps within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The Checkable test lets a Checkable button through on every tap; lastClickTime
            // changes only when a tap is accepted.
            if (currentTimeMillis - pushButton.lastClickTime > 800L || pushButton is Checkable) {
                pushButton.lastClickTime = currentTimeMillis
                RouterUtil.jumpPushActivity("/app/DiscoverPushActivity")
            }
        }

        this.refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        this.refreshLayout.setPrimaryColorsId(R.color.colorprimary, android.R.color.white)
        this.refreshLayout.setOnRefreshListener {
            this.page = 1
            this.refreshLayout.setNoMoreData(false)
            this.initData()
        }
        this.refreshLayout.setOnLoadMoreListener {
            this.initData()
        }
        // Refreshes automatically only before anything has loaded, so returning to the fragment
        // keeps the current list; the refresh goes through the listener above and loads page 1.
        if (this.page == 1 && this.dynamicList.size <= 0){
            this.refreshLayout.autoRefresh()
        }
    }

    private fun initData(){
        this.loadResultView.dismissLoadResultView()
        val map = mapOf("page" to "${this.page}")
        LoginRequestData.postDiscoverRecommend(map) {
            // Both indicators are stopped on every response, success or failure, since either
            // gesture may have started the request.
            this.endRefresh()
            if (it.code == 200){
                // Cleared even when the response has no items, so a page-1 result with no items
                // leaves the list empty.
                if (this.page == 1){
                    this.dynamicList.clear()
                }
                if (it.data != null && it.data?.discover_list?.items?.isNotEmpty() == true){
                    this.dynamicList.addAll(it.data?.discover_list?.items!!)
                    this.page += 1
                    // A page with fewer than 20 items is taken as the last one: 12 items on page 3
                    // set page to 4 and turn off load-more until a refresh or a post resets it. A
                    // page with no items neither advances page nor turns off load-more.
                    if (it.data?.discover_list?.items?.size!! < 20){
                        refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
                this.dynamicAdapter.refreshItemViewWithList(this.dynamicList)
            } else {
                // The error view with retry appears only when nothing is shown; with entries
                // already listed a failure changes nothing.
                if (this.dynamicList.size <= 0){
                    this.loadResultView.showLoadResultWithError {
                        this.initData()
                    }
                }
            }
        }
    }

    private fun endRefresh(){
        this.refreshLayout?.finishRefresh()
        this.refreshLayout?.finishLoadMore()
    }

}
