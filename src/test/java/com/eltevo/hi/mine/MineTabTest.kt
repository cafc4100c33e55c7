/*
 * Drives MainActivity's fourth tab through Robolectric as a newly created user, checking the
 * profile summary, the photo album and the shortcut rows against both the screen and the server.
 * Each test creates its user, opens the tab with Screen.tab(4) and stores the activity in a field
 * that every view helper reads. With no photos the album holds a single tile, so an item count of
 * 1 means empty and each photo adds one. serverAlbum reads the saved ids straight from the server,
 * so each step can compare the screen with what is stored. The later tests change the password
 * from outside to refuse a save, then check that the refusal neither resends removed photos nor
 * crashes once the screen is gone.
 */
package com.eltevo.hi.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.home.HomeKit
import com.eltevo.hi.home.activity.MainActivity
import com.eltevo.hi.mine.MineScreens.later
import com.eltevo.hi.mine.MineScreens.picture
import com.eltevo.hi.mine.MineScreens.pick
import com.eltevo.hi.mine.MineScreens.toast
import com.eltevo.hi.mine.activity.SettingCenterActivity
import com.eltevo.hi.mine.activity.SettingUserInfoActivity
import com.eltevo.hi.mine.activity.UserListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Mine tab (MainActivity's tab 4). */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    /**
     * Set by each test before any view helper runs; v, album and tile all read through it, so
     * reassigning it after a new sign-in points them at the new MainActivity.
     */
    private lateinit var activity: MainActivity

    /**
     * Searches only inside Screen.content(activity), not the whole window; T is not checked here,
     * so a wrong type argument shows up as a ClassCastException where the result is used.
     */
    private fun <T : View> v(id: Int): T = Screen.content(activity).findViewById(id)
    private fun album() = v<RecyclerView>(R.id.recyclerView)
    /**
     * Works only for positions the RecyclerView has laid out: findViewHolderForAdapterPosition
     * gives null for other positions and the !! then throws, which is why callers wait for the
     * item count first.
     */
    private fun tile(i: Int, id: Int): View = album().findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)
    /**
     * Uses the same request the app uses, but bypasses the screen; data!! fails the test when the
     * answer has no data, and comparing ids rather than counts lets later steps tell one photo
     * from another.
     */
    private fun serverAlbum() = Screen.call<com.eltevo.hi.mine.model.BaseInfoResultModel> {
        com.eltevo.hi.common.network.RequestDataMine.postSimpleInfoGet(mapOf(), it) }.data!!.album.map { it.id }

    @Test
    fun summaryAlbumUploadDeleteAndShortcuts() {
        // The name given here is the text the summary must show once the profile has loaded.
        Screen.newUser("阿明")
        activity = Screen.tab(4)
        Screen.waitFor { Screen.texts(activity).contains("阿明") }
        // Before any photo or check is added, the summary shows 立即认证, a count of 0 and the 编辑
        // button, and the album holds only the add tile.
        assertTrue(Screen.texts(activity).containsAll(listOf("立即认证", "0", "编辑")))
        assertEquals(1, album().adapter!!.itemCount)

        // The add tile opens the picker; the picked photo is uploaded and saved to the album.
        tile(0, R.id.headerImageView).performClick()
        pick(activity, -1, picture("a1"))
        Screen.waitFor { album().adapter!!.itemCount == 2 }
        // single() both asserts that exactly one photo reached the server and keeps its id for the
        // comparison after the re-add.
        val first = serverAlbum().single()

        // Edit, remove the only photo, save: the album is empty on the server.
        Screen.click(activity, "编辑")
        tile(0, R.id.removeAlbumImageView).performClick()
        later()
        Screen.click(activity, "保存")
        // Both conditions are awaited together: the server list must be empty and the screen must
        // fall back to the add tile alone.
        Screen.waitFor { serverAlbum().isEmpty() && album().adapter!!.itemCount == 1 }

        // A new photo comes alone: the deleted one is not sent again.
        later()
        tile(0, R.id.headerImageView).performClick()
        pick(activity, -1, picture("a2"))
        Screen.waitFor { album().adapter!!.itemCount == 2 }
        // A different single id shows that the save carried only the new upload; if the removed
        // photo came back with it, single() would throw on two ids.
        assertTrue(serverAlbum().single() != first)

        // Shortcuts.
        val app = org.robolectric.Shadows.shadowOf(activity.application)
        v<TextView>(R.id.myLove).performClick()
        val list = app.nextStartedActivity
        assertEquals(UserListActivity::class.java.name, list.component!!.className)
        // The my-love row opens the list with type "1"; the blacklist row in SettingsTest opens
        // type "4".
        assertEquals("1", list.getStringExtra("type"))
        v<View>(R.id.settings).performClick()
        assertEquals(SettingCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        v<View>(R.id.user_name).performClick()
        assertEquals(SettingUserInfoActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    /** The password is changed on another phone: this phone's session ends. */
    private fun sessionEndsElsewhere() = Screen.call<com.eltevo.hi.mine.model.BaseResultModel> {
        // The new password 654321 is the one the later Screen.logIn uses; after this call the
        // tests expect the screen's next request to be refused with the expired-login toast.
        com.eltevo.hi.common.network.RequestDataMine.postPasswordSet(mapOf("password" to "654321"), it) }

    @Test
    fun aRefusedAlbumSaveIsNotSentAgainWithTheNextOne() {
        // The user is kept so that its mobile number can sign in again after the session ends.
        val me = Screen.newUser("存不上")
        activity = Screen.tab(4)
        tile(0, R.id.headerImageView).performClick()
        // Two pictures in one pick give three tiles: the add tile plus two photos.
        pick(activity, -1, picture("c1"), picture("c2"))
        Screen.waitFor { album().adapter!!.itemCount == 3 }
        // kept is the server's first id; because the test removes tile 1 later and expects only
        // kept to remain, the tiles in edit mode must follow the server's order.
        val kept = serverAlbum()[0]

        // The first photo is removed, but the save is refused: the session ended elsewhere.
        sessionEndsElsewhere()
        Screen.click(activity, "编辑")
        tile(0, R.id.removeAlbumImageView).performClick()
        later()
        Screen.click(activity, "保存")
        // The expired-login toast is the only sign that the save was refused; nothing on the
        // server changed.
        Screen.waitFor { toast() == "登录已失效，请重新登录" }

        // Signed in again, the album shows both; removing the second one saves the first alone.
        Screen.logIn(me.mobile, "654321")
        HomeKit.clearStarted()
        activity = Screen.tab(4)
        // Because the refused save changed nothing on the server, both photos load again.
        Screen.waitFor { album().adapter!!.itemCount == 3 }
        later()
        Screen.click(activity, "编辑")
        tile(1, R.id.removeAlbumImageView).performClick()
        later()
        Screen.click(activity, "保存")
        // Only kept remains, so the removal from the refused save was not sent again together with
        // this one.
        Screen.waitFor { serverAlbum() == listOf(kept) }
    }

    @Test
    fun aPhotoRefusedAfterTheScreenIsGoneIsToldWithoutACrash() {
        Screen.newUser("先走了")
        activity = Screen.tab(4)
        Screen.waitFor { Screen.texts(activity).contains("先走了") }
        sessionEndsElsewhere()
        tile(0, R.id.headerImageView).performClick()
        pick(activity, -1, picture("d1"))
        // The main screen is paused, stopped and destroyed right after the pick, before any answer
        // is awaited; the refusal must then still appear as a toast.
        Screen.mainScreen.pause().stop().destroy()
        Screen.waitFor { toast() == "登录已失效，请重新登录" }
    }
}
