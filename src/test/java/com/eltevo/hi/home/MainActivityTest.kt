/*
 * Robolectric tests of MainActivity's tab bar. The first test opens the app on tab 2 through
 * RouterUtil, checks the five titles and the selected tab, then taps tab by tab and waits for each
 * one's content: a grid row, a card's chat button, a feed post, the 系统通知 conversation and the
 * user's own nick. The second test makes the stored location time older and checks that the next
 * start shows the 温馨提示 prompt.
 */
package com.eltevo.hi.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.view.DynamicItemView
import com.eltevo.hi.home.view.HomeItemView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun eachTabShowsItsOwnContentAndTheTabAskedForOpensFirst() {
        ManagerUser.updateLatLong(31.2304, 121.4737)
        Screen.newUser("五个标签")
        RongImInit.instance.getGlobalSet()
        // Starts MainActivity asking for tab 2, and Screen.next picks up the activity that was
        // started.
        RouterUtil.jumpToMain(2)
        val main = Screen.next(MainActivity::class.java)
        assertEquals(listOf("首页", "寻友", "社区", "消息", "我的"), (0 until main.tabBar.tabCount).map { main.tabBar.getTitleView(it).text.toString() })
        assertEquals(2, main.tabBar.currentTab)

        // Home grid rows, cards, feed posts, conversations, the Mine summary.
        val text = { v: View, t: String -> Screen.views(v).any { it is TextView && it.text.toString() == t } }
        // Indexed by tab position: grid row, card chat button, feed post, system notice
        // conversation, and the user's nick on the Mine tab.
        val shows = listOf<(View) -> Boolean>({ v -> Screen.views(v).any { it is HomeItemView } },
            { v -> Screen.views(v).any { it.id == R.id.chatButton } }, { v -> Screen.views(v).any { it is DynamicItemView } },
            { v -> text(v, "系统通知") }, { v -> text(v, "五个标签") })
        // The app opens on tab 2, so the feed is awaited before any tab is tapped.
        HomeKit.settle("the feed") { shows[2](Screen.content(main)) }
        // Ends on 0 again to check that coming back to the first tab still shows its grid.
        listOf(0, 1, 2, 3, 4, 0).forEach { index ->
            (main.tabBar.getChildAt(0) as ViewGroup).getChildAt(index).performClick()
            HomeKit.settle("tab $index") { shows[index](Screen.content(main)) }
        }
    }

    @Test
    fun withoutTheLocationPermissionTheNextDaysStartTellsWhereToGrantIt() {
        Screen.newUser("没有定位")
        val first = Screen.tab(0)
        // The first start shows no prompt, even without the permission.
        assertFalse(Screen.texts(first).contains("温馨提示"))
        first.finish()
        // A day later: the time the first start stored is a day older.
        HawkUtil.putLong("locationTime", HawkUtil.getLong("locationTime") - 25 * 60 * 60)
        assertTrue(Screen.texts(Screen.tab(0)).contains("温馨提示"))
    }
}
