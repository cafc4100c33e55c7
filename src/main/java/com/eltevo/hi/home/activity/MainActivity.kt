/*
 * Hosts the main screen: a five-tab bottom bar chooses which fragment fills the content area, and
 * location setup runs alongside. Tab taps, the launch intent's tabIndex and a later intent's
 * tabIndex all end in selectTab. selectTab hides the fragment held in lastFragment, adds or shows
 * the chosen one, then stores it. lastFragment is the only state kept between switches.
 */
package com.eltevo.hi.home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.content.Intent
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.base.fragment.BaseFragment
import com.eltevo.hi.common.lib.baidu.BaiduLocation
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.home.fragment.FragmentUtil
import com.eltevo.hi.home.fragment.TabEntity
import kotlinx.android.synthetic.main.activity_main.*

@Route(path = RouterPath.activity_main)
class MainActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    // The permission request returns at once; its answer comes later in onRequestPermissionsResult
    // under the same code 201.
    override fun initConfig() {
        //请求申请
        PermissionUtil.checkRequestPermission(this, BaiduLocation.instance.permissions, 201)
        //百度定位初始化
        BaiduLocation.instance.createLocation(this, this)
        // selectTab later passes the activity's toolbar height on to each BaseFragment it shows.
        setToolBarHeight(0)
        initTabBar()
    }

    override fun initListener() {
        super.initListener()
        ManagerUser.getCity()
        LiveEventBus.get("locationCity", String::class.java).observe(this) { }
    }

    /**
     * 底部导航相关
     */
    private fun initTabBar() {
        // The order of entries fixes tab positions 0 to 4, which selectTab and the tabIndex extra
        // refer to.
        val list = ArrayList<CustomTabEntity>()
        list.add(TabEntity("首页", R.mipmap.icon_0_1select, R.mipmap.icon_0_01unselect)) // 首页
        list.add(TabEntity("寻友", R.mipmap.icon_0_2select, R.mipmap.icon_0_02unselect)) // 寻友
        list.add(TabEntity("社区", R.mipmap.icon_0_3select, R.mipmap.icon_0_03unselect)) // 社区
        list.add(TabEntity("消息", R.mipmap.icon_0_4select, R.mipmap.icon_0_04unselect)) // 消息
        list.add(TabEntity("我的", R.mipmap.icon_0_5select, R.mipmap.icon_0_05unselect)) // 我的
        this.tabBar.setTabData(list)
        this.tabBar.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                selectTab(position)
            }
        })
        // RouterUtil.jumpToMain(tab) sends tabIndex; without it the screen starts on tab 0. This
        // only highlights the tab. The call below is what actually shows its fragment.
        val tabIndex = intent.getIntExtra("tabIndex", 0)
        tabBar.currentTab = tabIndex
        selectTab(tabIndex)
    }

    // The main screen is singleTask: a later jump to it comes here, with its tabIndex.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With no extra, the default 0 switches back to the first tab, not to whichever tab was
        // open.
        val tabIndex = intent.getIntExtra("tabIndex", 0)
        tabBar.currentTab = tabIndex
        selectTab(tabIndex)
    }

    private fun selectTab(index: Int) {
        // This transaction is used only to hide the previous fragment; the remove, add and show
        // below each open their own.
        var transaction = supportFragmentManager.beginTransaction()
        //获取当前页面
        var fragment = FragmentUtil.fragmentUtil.getFragment(index)
        if (fragment is BaseFragment) {
            fragment.toolBarHeight = getToolBarHeight()
        }

        if (lastFragment != null) {
            //当上一次选择的fragment不为空，把上一次的fragment隐藏。
            if (lastFragment!!.isAdded) {
                // Committed at once and allowing state loss, so the hide is applied before the new
                // fragment is added or shown, even after state was saved.
                transaction.hide(lastFragment!!).commitNowAllowingStateLoss()
            }
        }
        //判断fragmen是否加载，未加载-》添加到事物
        if (!fragment.isAdded) {
            // The remove runs synchronously with commitNow, so it completes before the add, which
            // commit only queues.
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            supportFragmentManager.beginTransaction().add(R.id.mainContentView, fragment).commit()
        } else {
            //当前fragment已经添加->显示
            if (fragment.isHidden) {
                // The hide above already committed its transaction, so the show takes a new one.
                supportFragmentManager.beginTransaction().show(fragment).commit()
            }
        }
        lastFragment = fragment
    }

    // Null until the first selectTab, so that call hides nothing; afterwards it holds the fragment
    // now shown.
    private var lastFragment: Fragment? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for code 201 recreates location, whether or not the permissions were granted.
        if(requestCode == 201){
            //百度定位初始化
            BaiduLocation.instance.createLocation(this, this)
        }
    }
}
