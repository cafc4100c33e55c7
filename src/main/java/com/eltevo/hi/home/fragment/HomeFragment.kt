/*
 * Shows the home screen as a two-column grid of user items split into four tabs, where selectType
 * 0 to 3 picks the tab and each tab keeps its own cached list and page counter. A tab click shows
 * that tab's cached list at once and pulls to refresh only when the list is empty. Pull-to-refresh
 * resets the tab's page to 1 before calling initData, while load-more calls initData with the page
 * as it stands. initData sets isRequest, which blocks tab clicks, refresh and load-more until one
 * second after the response arrives. The callback merges the items, moves the page on after a full
 * page, and switches the overlay between error and empty states.
 */
package com.eltevo.hi.home.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.R
import com.eltevo.hi.base.fragment.BaseFragment
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.dp
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.view.LoadResultView
import com.eltevo.hi.home.adapter.HomeAdapter
import com.eltevo.hi.home.model.HomeResultItemModel
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Holds all four tab caches on the fragment instance rather than the view, so selectType, pages
 * and lists survive view recreation and are restored in onActivityCreated.
 */
class HomeFragment:BaseFragment() {

    // 是否正在请求列表接口
    var isRequest:Boolean = false
    // loadView
    lateinit var loadResultView: LoadResultView
    // 当前选择tab类型
    private var selectType:Int = 0
    // 是否请求vip页面
    var isVipRequest:Boolean = false

    /**
     * One adapter serves every tab; switching tabs only hands it a different backing list through
     * refreshViewWithModel.
     */
    private val homeAdapter:HomeAdapter by lazy {
        HomeAdapter()
    }

    // type = 0
    private var activePage:Int = 1
    /**
     * Each page counter holds the next page to request and pairs with its list below; the list is
     * cleared only when page 1 comes back, so later pages append.
     */
    private var activeArray:ArrayList<HomeResultItemModel> = arrayListOf()
    // type = 1
    private var nearbyPage:Int = 1
    private var nearbyArray : ArrayList<HomeResultItemModel> = arrayListOf()
    // type = 2
    private var vipPage:Int = 1
    private var vipArray : ArrayList<HomeResultItemModel> = arrayListOf()
    // type = 3
    private var newPage:Int = 1
    private var newArray : ArrayList<HomeResultItemModel> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates with a null parent, so the layout's root is not attached here; the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return View.inflate(context, R.layout.fragment_home, null)
    }

    /**
     * The order matters here: the grid and the overlay must exist before initListener, because
     * initListener may start an auto-refresh whose callback uses both.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Two columns, so each row shows two user items.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = homeAdapter
        // 初始化LoadView
        loadResultView = LoadResultView(requireContext())
        // 隐藏loadView
        loadResultView.dismissLoadResultView()
        // load view添加到布局上
        requireView().findViewById<ConstraintLayout>(R.id.homeBaseView).addView(loadResultView)

        // 监听用户退出消息
        LiveEventBus.get("userLogout", String::class.java).observe(viewLifecycleOwner) {
            // 当前选择tab类型
            this.selectType = 0
            // type = 0
            this.activePage = 1
            // Logout resets every tab to page 1 with an empty list, so the next empty-list check
            // on any tab triggers a fresh load; the observer is bound to the view lifecycle and
            // stops when the view is destroyed.
            this.activeArray.clear()
            // type = 1
            this.nearbyPage = 1
            this.nearbyArray.clear()
            // type = 2
            this.vipPage = 1
            this.vipArray.clear()
            // type = 3
            this.newPage = 1
            this.newArray.clear()
        }

        // 刷新页面高度
        refreshViewHeight()

        // 初始化监听器
        initListener()

        // Restores the highlight for whichever tab was selected before the view was recreated; any
        // value other than 0 to 2 falls through to the new-user tab.
        if (this.selectType == 0) {
            refreshTitleView(requireView().findViewById(R.id.activeTextView))
        } else if (this.selectType == 1) {
            refreshTitleView(requireView().findViewById(R.id.nearbyTextView))
        } else if (this.selectType == 2) {
            refreshTitleView(requireView().findViewById(R.id.vipTextView))
        } else {
            refreshTitleView(requireView().findViewById(R.id.newTextView))
        }
    }

    /**
     * Shared by refresh, load-more and retry; it loads whatever page the current tab's counter
     * holds.
     */
    private fun initData() {
        // Returns silently while a request is pending, so a caller that opened a header or footer
        // must close it itself.
        if (isRequest) {
            return
        }
        // 隐藏loadview
        this.loadResultView.dismissLoadResultView()
        // 设置加载更多有更多数据
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)

        // Each tab adds one filter flag and its own page, for example nearby with nearbyPage 3
        // sends local=1 and page=3 along with city.
        val params = mutableMapOf<String, String>()
        //city: 城市
        params["city"] = ""
        if (this.selectType == 0) {
            // 只显示线上用户：1:显示.
            params["online"] = "0"
            params["page"] = activePage.toString()
        } else if (this.selectType == 1) {
            // 优先显示本地用户：1:显示.
            params["local"] = "1"
            params["page"] = nearbyPage.toString()
        } else if (this.selectType == 2) {
            // vip_is：优先显示vip用户：1:显示.
            params["vip_is"] = "1"
            params["page"] = vipPage.toString()

            // The VIP tab also fires a separate check with type vip, independent of the list
            // request.
            val checkParams = mutableMapOf<String, String>()
            checkParams["type"] = "vip"
            LoginRequestData.postUserVoteCheck(checkParams){
                // Code 80000 shows the VIP prompt with the server message; context is re-read
                // because the fragment may have been detached by the time the callback runs.
                if(it.code == 80000){
                    val context = context
                    if(context!=null) {
                        ToastUtil.showStartVipView(context,it.msg, null)
                    }
                }
            }
        } else {
            // new_is：优先显示新用户：1:显示.
            params["new_is"] = "1"
            params["page"] = newPage.toString()
        }

        // 请求数据
        this.isRequest = true
        // Starts as failed and is cleared only by a code 200 response, so any other code falls
        // into the error path.
        var netWorkFail = true
        // 拉取附近用户接口
        LoginRequestData.postUserNearby(params) {
            // isRequest is cleared one second after the response on the main thread, whether the
            // request succeeded or failed, so input stays blocked for that extra second.
            val handler = Handler(Looper.getMainLooper())
            val run = Runnable { this.isRequest = false }
            handler.postDelayed(run, 1000)

            if (it.code == 200) {
                netWorkFail = false
                // Closes the header and the footer in both branches, since this callback cannot
                // tell whether refresh or load-more started it.
                endRefresh()
                // 处理数据请求成功
                if (this.selectType == 0) {
                    // Page 1 means a fresh load, so old items are dropped before the new ones are
                    // added.
                    if (this.activePage == 1) {
                        this.activeArray.clear()
                    }
                    it.data?.items?.let { list ->
                        this.activeArray.addAll(list)

                        // The page moves on only after a full page of 20 items. For example, page
                        // 1 returns 20 and activePage becomes 2; page 2 then returns 7, so it
                        // stays 2 and the footer is marked as having no more data. Null data or
                        // null items adds nothing and leaves the page unchanged.
                        if (list.size >= 20) {
                            this.activePage++
                        }
                    }
                    this.homeAdapter.refreshViewWithModel(this.activeArray)
                } else if (this.selectType == 1) {
                    if (this.nearbyPage == 1) {
                        this.nearbyArray.clear()
                    }
                    it.data?.items?.let { list ->
                        this.nearbyArray.addAll(list)

                        if (list.size >= 20) {
                            this.nearbyPage++
                        }
                    }
                    this.homeAdapter.refreshViewWithModel(this.nearbyArray)
                } else if (this.selectType == 2) {
                    if (this.vipPage == 1) {
                        this.vipArray.clear()
                    }
                    it.data?.items?.let { list ->
                        this.vipArray.addAll(list)

                        if (list.size >= 20) {
                            this.vipPage++
                        }
                    }
                    this.homeAdapter.refreshViewWithModel(this.vipArray)
                } else {
                    if (this.newPage == 1) {
                        this.newArray.clear()
                    }
                    it.data?.items?.let { list ->
                        this.newArray.addAll(list)

                        if (list.size >= 20) {
                            this.newPage++
                        }
                    }
                    this.homeAdapter.refreshViewWithModel(this.newArray)
                }

                // 不足一页，没有更多数据
                it.data?.items?.let { list ->
                    if (list.size < 20) view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        ?.finishLoadMoreWithNoMoreData()
                }
            } else { // 处理数据请求失败
                // A failure leaves the tab's list and page untouched, so a retry asks for the same
                // page again.
                netWorkFail = true
                endRefresh()
            }

            // 处理loadView状态
            if (netWorkFail) {
                // The error overlay is shown only when the current tab has nothing cached;
                // otherwise the old items stay visible. Its retry block calls initData directly
                // with the unchanged page.
                if (this.selectType == 0 && activeArray.size <= 0 ||
                    this.selectType == 1 && nearbyArray.size <= 0 ||
                    this.selectType == 2 && vipArray.size <= 0 ||
                    this.selectType == 3 && newArray.size <= 0
                ) {
                    // 请求失败，显示加载失败
                    this.loadResultView.showLoadResultWithError(block = {
                        initData()
                    })
                }
            } else { // 请求成功
                // A successful but empty result shows the empty overlay; the VIP tab uses its own
                // title and hint.
                if (this.selectType == 0 && activeArray.size <= 0) {
                    // 请求成功,但是无数据
                    this.loadResultView.showLoadResultWithEmpty("空空如也", "怎么能空呢，让那个Ta到碗里来")
                } else if (this.selectType == 1 && nearbyArray.size <= 0) {
                    // 请求成功,但是无数据
                    this.loadResultView.showLoadResultWithEmpty("空空如也", "怎么能空呢，让那个Ta到碗里来")
                } else if (this.selectType == 2 && vipArray.size <= 0) {
                    // 请求成功,但是无数据
                    this.loadResultView.showLoadResultWithEmpty("暂无数据", "请开通VIP")
                } else if (this.selectType == 3 && newArray.size <= 0) {
                    // 请求成功,但是无数据
                    this.loadResultView.showLoadResultWithEmpty("空空如也", "怎么能空呢，让那个Ta到碗里来")
                }
            }
        }
    }

    /**
     * Uses view? because a response can arrive after the view is destroyed, in which case both
     * calls are skipped.
     */
    private fun endRefresh(){
        // 结束刷新
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()

        // 结束刷新更多
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    private fun initListener() {

        // 点击活跃tab
        requireView().findViewById<TextView>(R.id.activeTextView).setOnClickListener {
            // Ignored during a request and during its one-second tail, so selectType cannot change
            // while a response is pending.
            if (isRequest) { return@setOnClickListener }
            refreshTitleView(it)
            this.selectType = 0

            // The cached list is shown at once; autoRefresh on an empty list goes through the
            // refresh listener, which resets the page and calls initData.
            homeAdapter.refreshViewWithModel(activeArray)
            if (activeArray.size <= 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }

        // 点击附近tab
        requireView().findViewById<TextView>(R.id.nearbyTextView).setOnClickListener {
            if (isRequest) { return@setOnClickListener }
            refreshTitleView(it)
            selectType = 1

            homeAdapter.refreshViewWithModel(nearbyArray)
            if (nearbyArray.size <= 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }

        // 点击VIPtab
        requireView().findViewById<TextView>(R.id.vipTextView).setOnClickListener {
            if (isRequest) { return@setOnClickListener }
            // Marks that the VIP tab has been opened, so a later initListener run on an empty VIP
            // list shows the error overlay instead of auto-refreshing.
            isVipRequest = true
            refreshTitleView(it)
            selectType = 2

            homeAdapter.refreshViewWithModel(vipArray)
            if (vipArray.size <= 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }

        // 点击新人tab
        requireView().findViewById<TextView>(R.id.newTextView).setOnClickListener {
            if (isRequest) { return@setOnClickListener }
            refreshTitleView(it)
            selectType = 3

            homeAdapter.refreshViewWithModel(newArray)
            if (newArray.size <= 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        }

        // 设置刷新view
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(requireContext()))
        // 刷新通用颜色配置
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setPrimaryColorsId(R.color.colorprimary,android.R.color.white)
        // 设置刷新监听器
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // initData would send nothing while a request is pending, so the page stays and the
            // header closes.
            if (isRequest) {
                it.finishRefresh()
                return@setOnRefreshListener
            }
            // 返回到顶部
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
            // Refresh always restarts the current tab at page 1, so the callback clears the old
            // list before adding items.
            if (selectType == 0) {
                activePage = 1
            } else if (selectType == 1) {
                nearbyPage = 1
            } else if (selectType == 2) {
                vipPage = 1
            } else {
                newPage = 1
            }
            // The scroll to the top happens before the request, so the grid is already at the top
            // when page 1 replaces the list.
            initData()
        }
        // 加载更多
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load-more reuses the current page number. It was already advanced by the last full
            // page. While a request is pending nothing is sent, so the footer closes.
            if (isRequest) {
                it.finishLoadMore()
                return@setOnLoadMoreListener
            }
            initData()
        }
        // Initial load on view creation: only a tab with an empty cache is fetched; a tab with
        // cached items shows nothing until it is clicked or refreshed.
        if (selectType == 0 && activeArray.size <= 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        } else if (selectType == 1 && nearbyArray.size <= 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        } else if (selectType == 2 && vipArray.size <= 0) {
            // The VIP tab auto-refreshes only the first time. After isVipRequest is set, either
            // here or by a VIP click, an empty VIP list shows the error overlay with a retry
            // instead.
            if (!isVipRequest) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                isVipRequest = true
            } else {
                // 请求失败，显示加载失败
                loadResultView.showLoadResultWithError(block = {
                    initData()
                })
            }
        } else if (selectType == 3 && newArray.size <= 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    // 点击选项刷新
    private fun refreshTitleView(view: View) {
        // 关闭加载页面
        loadResultView.dismissLoadResultView()

        // Every tab is first reset to the small grey style, then the clicked one is enlarged and
        // turned white, so exactly one tab looks selected. It also hides the overlay, so a tab
        // switch clears any earlier error or empty state.
        requireView().findViewById<TextView>(R.id.activeTextView).textSize = 6.0f.dp
        requireView().findViewById<TextView>(R.id.activeTextView).setTextColor(Color.parseColor("#999999"))
        requireView().findViewById<TextView>(R.id.nearbyTextView).textSize = 6.0f.dp
        requireView().findViewById<TextView>(R.id.nearbyTextView).setTextColor(Color.parseColor("#999999"))
        requireView().findViewById<TextView>(R.id.vipTextView).textSize = 6.0f.dp
        requireView().findViewById<TextView>(R.id.vipTextView).setTextColor(Color.parseColor("#999999"))
        requireView().findViewById<TextView>(R.id.newTextView).textSize = 6.0f.dp
        requireView().findViewById<TextView>(R.id.newTextView).setTextColor(Color.parseColor("#999999"))

        (view as TextView).textSize = 8.0f.dp
        view.setTextColor(Color.parseColor("#FFFFFF"))
    }

    //刷新页面高度
    private fun refreshViewHeight() {
        // Sets the toolbar container's height to toolBarHeight, which is not declared in this
        // class; this runs before the listeners are wired.
        requireView().findViewById<ConstraintLayout>(R.id.toolBarContentView).layoutParams.height =
            toolBarHeight
    }
}
