/*
 * Shows a paged list of MeetingUser entries in a view pager, fetched one page at a time through
 * RequestDataMine.postMeeting. onActivityCreated attaches the adapter and adds a hidden
 * LoadResultView, and onStart fetches only while the list is empty. onStart also hooks the
 * adapter's loadMoreBlock back into initData, so the pager itself can pull the next page. isLoad
 * lets only one request run at a time, activePage holds the next page to ask for, and blindList
 * collects the results, which are handed whole to the adapter after each response.
 */
package com.eltevo.hi.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltevo.hi.R
import com.eltevo.hi.base.fragment.BaseFragment
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.view.LoadResultView
import com.eltevo.hi.home.adapter.BlindAdapter
import com.eltevo.hi.mine.model.MeetingUser
import kotlinx.android.synthetic.main.fragment_blind.*

class BlindFragment : BaseFragment() {

    // True while a request is out; initData returns early while it is set, so load-more calls that
    // arrive during a fetch are dropped.
    private var isLoad = false

    lateinit var loadResultView: LoadResultView
    private val blindAdapter : BlindAdapter by lazy {
        BlindAdapter()
    }

    // Next page to request; starts at 1 and rises by one after each page that returns items.
    private var activePage = 1

    var blindList = mutableListOf<MeetingUser>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.fragment_blind,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        blindAdapter.context = requireContext()
        this.viewPager.adapter = blindAdapter

        //加载动画
        loadResultView = LoadResultView(requireContext())
        loadResultView.dismissLoadResultView()
        blindBaseView.addView(loadResultView)

    }

    override fun onStart() {
        super.onStart()

        initConfig()
        // Fetch only when nothing is held, so coming back to the fragment keeps the loaded pages
        // instead of reloading page 1.
        if (blindList.size <= 0){
            initData()
        }

        initListener()

    }

    fun initConfig(){
        this.toolView.layoutParams.height = toolBarHeight
    }

    private fun initListener(){
        this.blindAdapter.loadMoreBlock = {
            this@BlindFragment.initData()
        }
    }

    private fun initData(){
        this.loadResultView.dismissLoadResultView()
        if (isLoad){
            return
        }
        isLoad = true
        // Only the first page shows the blocking loading view; later pages load without it.
        if (this.activePage == 1){
            ToastUtil.showLoadingView(requireContext())
        }
        val params = mutableMapOf<String,String>()
        params["page"] = "${this.activePage}"

        RequestDataMine.postMeeting(params) {
            ToastUtil.dismissLoadingView()
            // Cleared before the result is checked, so a failed request does not block the next
            // call.
            this@BlindFragment.isLoad = false
            if (it.code == 200) {
                val itemUserList = it.data?.items as List<MeetingUser>
                it.data?.items?.let {
                    // Page 1 replaces the list and later pages append, so pages 1 and 2 of 20
                    // items each give 40 entries.
                    if (this@BlindFragment.activePage == 1){
                        this@BlindFragment.blindList.clear()
                    }
                    this@BlindFragment.blindList.addAll(it)
                    // The page advances whenever items came, and before the pager builds the new
                    // pages (which may ask for more at once), so a short page is never requested
                    // and appended again; an empty page adds nothing.
                    if (it.isNotEmpty()){
                        this@BlindFragment.activePage += 1
                    }
                    this@BlindFragment.blindAdapter.refreshAdapterView(this@BlindFragment.blindList)
                }
            } else {
                // With entries already on screen a failure shows nothing and leaves activePage as
                // it was, so the next load-more asks for the same page again.
                if (this.blindList.size <= 0){
                    this.loadResultView.showLoadResultWithError {
                        this.initData()
                    }
                }
            }
        }
    }

}
