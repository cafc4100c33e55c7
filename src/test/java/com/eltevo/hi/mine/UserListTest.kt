/*
 * Exercises UserListActivity, whose list is chosen by the type extra: the tests use "1", "3" and
 * "4" and wait for the title matching each. Follows and blocks are created directly on the server
 * through set, so the screens only have to show them. The blacklist part taps two delete buttons
 * in quick succession and checks that both removals reach the server.
 */
package com.eltevo.hi.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.mine.MineScreens.v
import com.eltevo.hi.mine.activity.UserListActivity
import com.eltevo.hi.mine.model.BaseResultModel
import com.eltevo.hi.mine.model.UserResultModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserListTest {
    private fun open(type: String) =
        Robolectric.buildActivity(UserListActivity::class.java, Intent().putExtra("type", type)).setup().get()

    /**
     * Sends a relation change directly to the server, bypassing any screen; the pairs become the
     * request's fields.
     */
    private fun set(call: (Map<String, String>, (BaseResultModel) -> Unit) -> Unit, vararg fields: Pair<String, String>) =
        Screen.call<BaseResultModel> { call(mapOf(*fields), it) }

    @Test
    fun followsAnEmptyListAndUnblocking() {
        // The other two users are created first so their ids exist; 小甲, created last, is the user
        // whose lists the screens show.
        val other = Screen.newUser("小乙").user_id.toString()
        val third = Screen.newUser("小丙").user_id.toString()
        Screen.newUser("小甲")
        set(RequestDataMine::postUserFollow, "user_id" to other)

        val follows = open("1")
        Screen.waitFor { Screen.texts(follows).containsAll(listOf("我喜欢的", "小乙")) }
        // No friend yet: the other does not follow back.
        val friends = open("3")
        // A one-way follow makes no mutual pair, so the type "3" list shows its empty text.
        Screen.waitFor { Screen.texts(friends).containsAll(listOf("互相喜欢", "暂无数据")) }

        set(RequestDataMine::postUserBlackSet, "status" to "1", "user_id" to other)
        set(RequestDataMine::postUserBlackSet, "status" to "1", "user_id" to third)
        val blocked = open("4")
        Screen.waitFor { Screen.texts(blocked).containsAll(listOf("黑名单", "小乙", "小丙")) }
        val list = blocked.v<RecyclerView>(R.id.userListRecyclerView)
        // Both rows deleted in quick succession: the first answer is in, not yet handled, at the second tap.
        val buttons = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.btnDelete) }
        buttons[0].performClick()
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10_000 ms, in 10 ms steps, until the main looper has queued work, that is
        // until the first answer is in; the second tap then happens before that answer is handled.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        buttons[1].performClick()
        Screen.waitFor { list.adapter!!.itemCount == 0 }
        // Reads page 1 of the type 4 list from the server, so both removals must have been stored
        // and not only removed from the screen.
        assertTrue(Screen.call<UserResultModel> { RequestDataMine.requestUserListData(4, mapOf("page" to "1"), it) }.data.items.isEmpty())
    }
}
