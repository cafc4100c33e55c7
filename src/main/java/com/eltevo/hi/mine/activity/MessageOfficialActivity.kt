package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.adapter.OfficialItemsAdapter
import com.eltevo.hi.mine.model.GovNoticeItem
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Lists official notices one page at a time. Pulling up the footer asks for the next page.
 */
@Route(path = RouterPath.activity_message_official)
class MessageOfficialActivity : BaseActivity() {
    private val officialItemsAdapter by lazy { OfficialItemsAdapter() }

    /**
     * Starts at 1 and grows by one a pull; a pull whose page fails or comes back empty takes it
     * back. It is sent as the "page" field of every request.
     */
    private var page: Int = 1

    private var items = mutableListOf<GovNoticeItem>()

    override fun getContentView(): Int {
        return R.layout.mine_message_official
    }

    override fun initConfig() {
        setToolBarHeight(0)
        (findViewById(R.id.msgToolView) as ConstraintLayout).layoutParams.height =
            getToolBarHeight()

        (findViewById(R.id.refreshLayoutOfficial) as SmartRefreshLayout).setRefreshFooter(
            ClassicsFooter(
                BaseApplication.context
            )
        )
        (findViewById(R.id.refreshLayoutOfficial) as SmartRefreshLayout).setPrimaryColorsId(
            R.color.colorprimary,
            android.R.color.white
        )

        (findViewById(R.id.recyclerViewOfficial) as RecyclerView).layoutManager =
            LinearLayoutManager(BaseApplication.context)

        (findViewById(R.id.recyclerViewOfficial) as RecyclerView).adapter = officialItemsAdapter
    }

    override fun initListener() {
        (findViewById(R.id.backButton) as ConstraintLayout).setOnClickListener {
            onBackPressed()
        }

        (findViewById(R.id.refreshLayoutOfficial) as SmartRefreshLayout).setOnLoadMoreListener {
            // Raised before the request so the request asks for the following page; the reply
            // lowers it again when that page fails or is empty. The footer closes after 2000 ms
            // whether or not the reply has come.
            page++
            getDataFromServer()
            (findViewById(R.id.refreshLayoutOfficial) as SmartRefreshLayout).finishLoadMore(2000)
        }
    }

    override fun initData() {
        ToastUtil.showLoadingView(this)
        // The loading view is dismissed when the reply comes.
        getDataFromServer()
    }

    private fun getDataFromServer() {
        val regMap = mutableMapOf<String, String>()
        regMap["page"] = page.toString()

        RequestDataMine.postGovNoticeList(regMap) {
            ToastUtil.dismissLoadingView()
            if (it.code == 200) {
                // Each reply replaces items with that page alone (none when data or items is null);
                // the adapter appends it to the notices shown.
                items = it.data?.items ?: mutableListOf()
                if (items.isEmpty() && page > 1) page--

                this.officialItemsAdapter.refreshAdapterView(items)
            } else {
                if (page > 1) page--
                ToastUtil.showCenter(this@MessageOfficialActivity, it.msg)
            }
        }
    }
}
