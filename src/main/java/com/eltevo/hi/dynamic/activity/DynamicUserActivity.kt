/*
 * Pages through one user's posts: requestData sends user_id and the current page, appends the
 * returned items to dynamicList and hands the whole list to DynamicAdapter. Pull-to-refresh resets
 * page to 1 and clears the no-more flag before it requests, and load-more requests whatever page
 * is next. The toolbar title and the publish button are set from the self flag on every successful
 * reply.
 */
package com.eltevo.hi.dynamic.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.home.adapter.DynamicAdapter
import com.eltevo.hi.home.model.DynamicItemModel
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.activity_dynamic_user.*

/**
 * 某个用户的动态列表（每页20条），点击动态进入详情
 */
@Route(path = RouterPath.activity_dynamic_user)
class DynamicUserActivity : BaseActivity() {
    //region 变量
    private val dynamicAdapter: DynamicAdapter by lazy {
        DynamicAdapter()
    }
    private var user_id = ""
    // Next page to request; it moves on only after a page that returned items.
    private var page = 1
    private var dynamicList = mutableListOf<DynamicItemModel>()
    //endregion

    //region 加载配置
    override fun getContentView(): Int = R.layout.activity_dynamic_user

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        user_id = intent.getStringExtra("user_id") ?: ""
        dynamicAdapter.context = this
        userRecyclerView.layoutManager = LinearLayoutManager(this)
        userRecyclerView.adapter = dynamicAdapter
        userRefreshLayout.setRefreshHeader(ClassicsHeader(this))
        userRefreshLayout.setPrimaryColorsId(R.color.colorprimary, android.R.color.white)
    }
    //endregion

    //region 加载监听
    override fun initListener() {
        userRefreshLayout.setOnRefreshListener {
            this.page = 1
            // The no-more flag set by a short page must be cleared here, or load-more would stay
            // disabled after a refresh.
            userRefreshLayout.setNoMoreData(false)
            requestData()
        }
        userRefreshLayout.setOnLoadMoreListener {
            requestData()
        }
    }
    //endregion

    //region 请求方法
    override fun initData() {
        requestData()
    }

    private fun requestData() {
        val map = mapOf("user_id" to user_id, "page" to "${this.page}")
        LoginRequestData.postDiscoverUser(map) {
            // Both indicators are stopped whichever gesture started the request, on success or
            // failure.
            userRefreshLayout?.finishRefresh()
            userRefreshLayout?.finishLoadMore()
            val data = it.data
            if (it.code == 200 && data != null) {
                // 自己的动态：标题“我的动态”，右上角可发布
                if (data.self) {
                    setToolBarNickTitleText("我的动态")
                    setToolBarViewRightButtonText("发布")
                    setToolBarViewRightButtonBlock {
                        RouterUtil.jumpPushActivity("/app/DiscoverPushActivity")
                    }
                } else {
                    setToolBarNickTitleText("TA的动态")
                }
                userHeaderImageView.setImageURI(data.user_info.avatar)
                userNickTextView.text = data.user_info.nick
                userBaseStrTextView.text = data.user_info.base_str
                // Clearing waits for the page-1 reply, so the old posts stay visible while a
                // refresh runs and are then replaced, not appended to.
                if (this.page == 1) {
                    this.dynamicList.clear()
                }
                val items = data.discover_list.items
                if (items.isNotEmpty()) {
                    this.dynamicList.addAll(items)
                    // With 20 items to a full page: page 1 returns 20, so page becomes 2 and more
                    // can load. Page 2 then returns 7, the list holds 27, page becomes 3 and
                    // loading stops. An empty page leaves page unchanged and also stops loading.
                    this.page += 1
                }
                // 不足20条：没有更多
                if (items.size < 20) {
                    userRefreshLayout?.finishLoadMoreWithNoMoreData()
                }
                this.dynamicAdapter.refreshItemViewWithList(this.dynamicList)
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
    //endregion
}
