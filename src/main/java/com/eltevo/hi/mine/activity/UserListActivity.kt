/*
 * Shows one of five user lists, chosen by the "type" extra, one page at a time. The first page
 * loads when the screen starts and each later page loads on pull-up. A single page counter ties
 * the two: it is sent with every request and moves forward only after the server answers with code
 * 200.
 */
package com.eltevo.hi.mine.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.adapter.UserListAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 用户列表：1 我喜欢的，2 喜欢我的，3 互相喜欢，4 黑名单（左滑解除拉黑），5 谁看过我
 */
@Route(path = RouterPath.activity_user_list)
class UserListActivity : BaseActivity() {

    // 列表类型，调用方以字符串 extra "type" 传入
    private val type: Int by lazy { intent.getStringExtra("type")?.toIntOrNull() ?: 1 }

    /**
     * The adapter gets the same type, so it can lay rows out per list; 4 is the blacklist, whose
     * rows unblock on a left swipe.
     */
    private val userListAdapter by lazy { UserListAdapter(type) }

    // 下一次请求的页码，从1开始，请求成功后加1
    private var page = 1

    override fun getContentView(): Int = R.layout.mine_user_list

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        // The title covers types 2 to 5. Type 1, and any other number, shows 我喜欢的. For example an
        // extra of "7" titles the screen 我喜欢的, yet 7 still goes to the adapter and the request.
        setToolBarNickTitleText(
            when (type) {
                2 -> "喜欢我的"
                3 -> "互相喜欢"
                4 -> "黑名单"
                5 -> "谁看过我"
                else -> "我喜欢的"
            }
        )
        findViewById<RecyclerView>(R.id.userListRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.userListRecyclerView).adapter = userListAdapter
        // Pull-to-refresh is turned off and only the load-more footer is set, so paging only moves
        // forward and page 1 is never asked for again.
        findViewById<SmartRefreshLayout>(R.id.userListRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.userListRefreshLayout).setRefreshFooter(ClassicsFooter(this))
    }

    override fun initListener() {
        //上拉加载下一页
        findViewById<SmartRefreshLayout>(R.id.userListRefreshLayout).setOnLoadMoreListener {
            getDataFromServer()
        }
    }

    override fun initData() {
        getDataFromServer()
    }

    /**
     * Sends the current page, e.g. {"page": "1"} on first load. The footer's spinner is stopped on
     * every answer, success or not.
     */
    private fun getDataFromServer() {
        val params = mapOf("page" to page.toString())
        RequestDataMine.requestUserListData(type, params) {
            findViewById<SmartRefreshLayout>(R.id.userListRefreshLayout).finishLoadMore()
            // data is lateinit, so it is read only on code 200.
            if (it.code == 200) {
                // The page advances only on success, so after an error the next pull asks for the
                // same page again.
                page++
                userListAdapter.refreshAdapterView(ArrayList(it.data.items))
                // The empty view appears only when the adapter holds no rows after this page, for
                // example when the first page comes back with no items.
                if (userListAdapter.itemCount == 0) {
                    loadResultView.showLoadResultWithEmpty("暂无数据", null)
                }
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
}
