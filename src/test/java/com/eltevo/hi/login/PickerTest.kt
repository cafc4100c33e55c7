/*
 * Covers the two registration pickers: RegisterSelectCity, which keeps a multi-city selection
 * across provinces and returns it as one string, and RegisterWorkActivity, which returns a
 * profession chosen within a trade. Each picker loads its lists asynchronously, so each test waits
 * for the first list before tapping. Results are read from the activity's shadow result code and
 * intent.
 */
package com.eltevo.hi.login

import android.app.Activity
import android.content.Intent
import com.eltevo.hi.Screen
import com.eltevo.hi.login.activity.RegisterSelectCity
import com.eltevo.hi.login.activity.RegisterWorkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @Test
    fun citiesAreAddedByProvinceRemovedByTapAndReturnedTogether() {
        // The city already chosen arrives in the selectCity extra and is shown as selected.
        val intent = Intent().putExtra("selectCity", "杭州")
        val city = Robolectric.buildActivity(RegisterSelectCity::class.java, intent).setup().get()
        // The first province's districts appear once the lists load; taps before that would find
        // nothing.
        Screen.waitFor("the provinces") { Screen.texts(city).contains("东城区") }
        Hands.tap(city, "上海")
        // Choosing another province replaces the district list rather than adding to it.
        assertFalse(Screen.texts(city).contains("东城区"))
        Hands.tap(city, "浦东新区")
        Hands.tap(city, "黄浦区")
        // Tapping a selected entry removes it, so only the two districts added here remain.
        Hands.tap(city, "杭州") // the chosen city, shown above the lists
        Hands.tap(city, "确定")
        assertEquals(Activity.RESULT_OK, shadowOf(city).resultCode)
        // The remaining selections come back in the order they were added, joined with "/".
        assertEquals("浦东新区/黄浦区", shadowOf(city).resultIntent.getStringExtra("selectCity"))
    }

    @Test
    fun aProfessionIsPickedFromItsTrade() {
        val work = Robolectric.buildActivity(RegisterWorkActivity::class.java).setup().get()
        Screen.waitFor("the trades") { Screen.texts(work).contains("程序员") }
        Hands.tap(work, "金融")
        // Picking another trade swaps the profession list.
        assertFalse(Screen.texts(work).contains("程序员"))
        Hands.tap(work, "会计")
        // A profession tap ends the picker at once, without a confirm button.
        assertTrue(work.isFinishing)
        assertEquals("会计", shadowOf(work).resultIntent.getStringExtra("selectWork"))
    }
}
