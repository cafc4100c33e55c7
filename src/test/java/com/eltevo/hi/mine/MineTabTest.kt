package com.eltevo.hi.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.home.fragment.MineFragment
import com.eltevo.hi.mine.MineScreens.later
import com.eltevo.hi.mine.MineScreens.picture
import com.eltevo.hi.mine.MineScreens.pick
import com.eltevo.hi.mine.activity.SettingCenterActivity
import com.eltevo.hi.mine.activity.SettingUserInfoActivity
import com.eltevo.hi.mine.activity.UserListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Mine tab (MainActivity's tab 4), hosted here in a plain activity. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private fun host(): Pair<AppCompatActivity, MineFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    private fun album(f: MineFragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun tile(f: MineFragment, i: Int, id: Int): View = album(f).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)
    private fun serverAlbum() = Screen.call<com.eltevo.hi.mine.model.BaseInfoResultModel> {
        com.eltevo.hi.common.network.RequestDataMine.postSimpleInfoGet(mapOf(), it) }.data!!.album.map { it.id }

    @Test
    fun summaryAlbumUploadDeleteAndShortcuts() {
        Screen.newUser("阿明")
        val (activity, f) = host()
        Screen.waitFor { Screen.texts(activity).contains("阿明") }
        assertTrue(Screen.texts(activity).containsAll(listOf("立即认证", "0", "编辑")))
        assertEquals(1, album(f).adapter!!.itemCount)

        // The add tile opens the picker; the picked photo is uploaded and saved to the album.
        tile(f, 0, R.id.headerImageView).performClick()
        pick(activity, -1, picture("a1"))
        Screen.waitFor { album(f).adapter!!.itemCount == 2 }
        val first = serverAlbum().single()

        // Edit, remove the only photo, save: the album is empty on the server.
        Screen.click(activity, "编辑")
        tile(f, 0, R.id.removeAlbumImageView).performClick()
        later()
        Screen.click(activity, "保存")
        Screen.waitFor { serverAlbum().isEmpty() && album(f).adapter!!.itemCount == 1 }

        // A new photo comes alone: the deleted one is not sent again.
        later()
        tile(f, 0, R.id.headerImageView).performClick()
        pick(activity, -1, picture("a2"))
        Screen.waitFor { album(f).adapter!!.itemCount == 2 }
        assertTrue(serverAlbum().single() != first)

        // Shortcuts.
        val app = org.robolectric.Shadows.shadowOf(activity.application)
        f.requireView().findViewById<TextView>(R.id.myLove).performClick()
        val list = app.nextStartedActivity
        assertEquals(UserListActivity::class.java.name, list.component!!.className)
        assertEquals("1", list.getStringExtra("type"))
        f.requireView().findViewById<View>(R.id.settings).performClick()
        assertEquals(SettingCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        f.requireView().findViewById<View>(R.id.user_name).performClick()
        assertEquals(SettingUserInfoActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
