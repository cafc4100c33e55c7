package com.eltevo.hi.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.fragment.BlindFragment
import com.eltevo.hi.home.fragment.DynamicFragment
import com.eltevo.hi.home.fragment.HomeFragment
import com.eltevo.hi.home.fragment.MessageFragment
import com.eltevo.hi.home.fragment.MineFragment
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun shown(main: MainActivity): List<Class<out Fragment>> =
        main.supportFragmentManager.fragments.filter { it.javaClass.name.startsWith("com.eltevo") && it.isAdded && !it.isHidden }.map { it.javaClass }

    @Test
    fun fiveTabsEachShowTheirFragmentAndTheTabAskedForOpensFirst() {
        Screen.newUser("五个标签")
        RouterUtil.jumpToMain(2)
        val main = Screen.next(MainActivity::class.java)
        Screen.idle()
        val tabBar = main.findViewById<CommonTabLayout>(R.id.tabBar)
        assertEquals(listOf("首页", "寻友", "社区", "消息", "我的"), (0 until tabBar.tabCount).map { tabBar.getTitleView(it).text.toString() })
        assertEquals(2, tabBar.currentTab)
        assertEquals(listOf(DynamicFragment::class.java), shown(main))

        val tabs = tabBar.getChildAt(0) as ViewGroup
        listOf(HomeFragment::class.java, BlindFragment::class.java, DynamicFragment::class.java,
            MessageFragment::class.java, MineFragment::class.java).forEachIndexed { index, fragment ->
            tabs.getChildAt(index).performClick()
            Screen.idle()
            assertEquals(listOf(fragment), shown(main))
        }
    }
}
