/*
 * Robolectric tests of the user grid in tab 0. open() shows the tab, tab() looks up views in its
 * content, and home is read again from FragmentUtil on each access. Each check compares what the
 * adapter holds, via shown(), with what served() asks the server for under the same filter. tap()
 * and the loops wait until home.isRequest is false and the refresh layout is idle before acting.
 * Screen.server.quota limits profile views, and the last test relies on 20 users per page.
 */
package com.eltevo.hi.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.home.activity.UserDetailActivity
import com.eltevo.hi.home.adapter.HomeAdapter
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.home.fragment.FragmentUtil
import com.eltevo.hi.home.model.HomeResultItemModel
import com.eltevo.hi.home.model.HomeResultModel
import com.eltevo.hi.home.view.HomeItemView
import com.eltevo.hi.mine.activity.VipCenterActivity
import com.eltevo.hi.mine.model.BaseResultModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var screen: MainActivity
    private val home get() = FragmentUtil.fragmentUtil.homeFragment

    @Before
    fun atPeoplesSquare() = ManagerUser.updateLatLong(31.2304, 121.4737)

    private fun open() {
        screen = Screen.tab(0)
    }

    private fun <T : View> tab(id: Int): T = Screen.content(screen).findViewById(id)

    /**
     * Casts every child, so it lists only the rows currently laid out, not the whole adapter.
     */
    private fun rows(): List<HomeItemView> =
        tab<RecyclerView>(R.id.recyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) as HomeItemView } }

    /**
     * toList copies the adapter's list, so a later reload cannot change a list a test already
     * holds.
     */
    private fun shown(): List<HomeResultItemModel> =
        (tab<RecyclerView>(R.id.recyclerView).adapter as HomeAdapter).resultList.orEmpty().toList()

    /**
     * The same request the grid makes: an empty city and page 1, with one filter set to value.
     */
    private fun served(filter: String, value: String = "1") =
        Screen.call<HomeResultModel> { LoginRequestData.postUserNearby(mapOf("city" to "", filter to value, "page" to "1"), it) }.data!!.items

    /** Taps a filter once the grid is at rest (the header closed, taps taken again) and gives the list it fetched. */
    private fun tap(id: Int): List<HomeResultItemModel> {
        val refresh = tab<SmartRefreshLayout>(R.id.refreshLayout)
        HomeKit.settle("the grid to rest") { !home.isRequest && refresh.state == RefreshState.None }
        tab<View>(id).performClick()
        // The refresh state is put in the message so that a timeout shows where the layout got
        // stuck.
        HomeKit.settle("the filter's list (${refresh.state})") { !home.isRequest && shown().isNotEmpty() }
        return shown()
    }

    @Test
    fun eachFilterShowsTheListTheServerGivesForIt() {
        val viewer = Screen.newUser("挑来挑去")
        Screen.newUser("最新的人")
        Screen.logIn(viewer.mobile)
        open()
        // The first list shown is the active users, which the server returns for online=0.
        HomeKit.settle("the active users") { shown().isNotEmpty() && !home.isRequest }
        val ids = { list: List<HomeResultItemModel> -> list.map { it.user_id } }
        val active = shown()
        assertEquals(ids(served("online", "0")), ids(active))
        // Online users come first: the online values run in descending order.
        assertEquals(active.map { it.online }.sortedDescending(), active.map { it.online })

        val nearby = tap(R.id.nearbyTextView)
        assertEquals(ids(served("local")), ids(nearby))
        // Keeps strings that end in m, which covers both m and km, and converts them to
        // kilometres: "1.5km" gives 1.5 and "850m" gives 0.85.
        val km = nearby.map { it.distance_str }.filter { it.endsWith("m") }
            .map { if (it.endsWith("km")) it.dropLast(2).toDouble() else it.dropLast(1).toDouble() / 1000 }
        // More than 3 values, so the order check is not trivially true.
        assertTrue(km.size > 3)
        assertEquals(km.sorted(), km)

        val vip = tap(R.id.vipTextView)
        assertEquals(ids(served("vip_is")), ids(vip))
        assertEquals(1, vip.first().vip_is)
        assertEquals(vip.map { it.vip_is }.sortedDescending(), vip.map { it.vip_is })

        val new = tap(R.id.newTextView)
        assertEquals(ids(served("new_is")), ids(new))
        // The newest filter puts the most recently registered user, made just before the viewer
        // logged in, first.
        assertEquals("最新的人", new.first().nick)
    }

    @Test
    fun gridShowsTheActiveUsersWithTheirDistance() {
        Screen.newUser("看看周围")
        open()
        HomeKit.settle("the active users") { rows().isNotEmpty() }
        val first = rows().first()
        assertTrue(first.findViewById<TextView>(R.id.nickTextView).text.isNotEmpty())
        assertTrue(rows().any { it.findViewById<TextView>(R.id.contentTextView).text.matches(Regex("[0-9.]+k?m \\| .*")) })
    }

    @Test
    fun anEmptyListShowsTheEmptyView() {
        Screen.newUser("谁也不想见")
        // page is never incremented, on purpose: each user on page 1 is blocked, so fetching page
        // 1 again brings up the next ones until the reply is empty.
        var page = 1
        while (true) {
            val items = Screen.call<HomeResultModel> { LoginRequestData.postUserNearby(mapOf("city" to "", "online" to "0", "page" to "$page"), it) }.data!!.items
            items.forEach { u -> Screen.call<BaseResultModel> { RequestDataMine.postUserBlackSet(mapOf("status" to "1", "user_id" to u.user_id), it) } }
            if (items.isEmpty()) break
        }
        open()
        // With everyone blocked the grid has no rows and shows the 空空如也 empty view.
        HomeKit.settle("the empty view") { Screen.texts(screen).contains("空空如也") }
        assertTrue(rows().isEmpty())
    }

    @Test
    fun aProfileOpensWithinTheDailyQuotaAndPastItTheVipPromptLeadsToTheVipCentre() {
        Screen.newUser("看了又看")
        open()
        HomeKit.settle("the users") { rows().size >= 2 }
        HomeKit.clearStarted()
        // A quota of 1 lets the first profile open and makes the second tap show the VIP prompt;
        // finally restores 10 for other tests.
        Screen.server.quota = 1
        try {
            rows()[0].performClick()
            // The assertions run inside the wait, and the wait ends once a started intent exists
            // and passes them.
            HomeKit.settle("the profile") { HomeKit.started()?.let { intent ->
                assertEquals(UserDetailActivity::class.java.name, intent.component!!.className)
                assertTrue(intent.getStringExtra("user_id")!!.isNotEmpty())
            } != null }

            rows()[1].performClick()
            // The ?. covers the time before the prompt's title view exists.
            HomeKit.settle("the VIP prompt") { screen.findViewById<TextView>(R.id.tv_title)?.text == "提示" }
            assertTrue(screen.findViewById<TextView>(R.id.tv_content).text.contains("已用完"))
            Screen.click(screen, "开通")
            assertEquals(VipCenterActivity::class.java.name, HomeKit.started()!!.component!!.className)
        } finally {
            Screen.server.quota = 10
        }
    }

    /** Lets the main looper's clock run in small steps until [done] holds. */
    private fun soon(what: String, done: () -> Boolean) {
        // Unlike HomeKit.settle, done() is checked before the clock first moves, so a condition
        // that already holds returns without advancing the looper.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** How many users the signed-in user's grid holds, over all its pages. */
    private fun others() = generateSequence(1) { it + 1 }.map { page ->
        Screen.call<HomeResultModel> { LoginRequestData.postUserNearby(mapOf("city" to "", "online" to "0", "page" to "$page"), it) }.data!!.items.size
    }.takeWhile { it > 0 }.sum()

    @Test
    fun aPullJustAfterTheLastPageClosesAndKeepsTheList() {
        // More than one page, the last one short.
        do Screen.newUser("再来一页") while (others().let { it < 21 || it % 20 == 0 })
        open()
        val refresh = tab<SmartRefreshLayout>(R.id.refreshLayout)
        // Loads pages until the count is no longer a multiple of 20, which means the short last
        // page has arrived.
        do {
            HomeKit.settle("the grid to rest") { !home.isRequest && refresh.state == RefreshState.None }
            val n = shown().size
            refresh.autoLoadMore()
            soon("the next page") { shown().size > n }
        } while (shown().size % 20 == 0)
        soon("the footer to close") { refresh.state == RefreshState.None }
        val list = shown()

        // Pulled at once (without the header's opening), within the second after the reply.
        assertTrue(home.isRequest)
        refresh.autoRefresh(0, 1, 1f, false)
        soon("the header to close (${refresh.state})") { refresh.state == RefreshState.None }
        // The same list afterwards shows that the pull neither cleared the grid nor replaced it.
        assertEquals(list, shown())
    }
}
