/*
 * Robolectric tests that drive the publish screen, the place search and the location fix against
 * the test server behind Screen. The first test follows one post from start to end: tap 发布 in the
 * feed host, type text, answer the photo picker with a generated PNG, run SearchLocationActivity
 * on the intent the location card started, pass its result back, publish, then check the toast,
 * the reloaded feed and the stored post. The place-search test uses a single search screen and
 * checks that each new query, page load or cleared field leaves only the right rows. The @Before
 * step sets a permission, city and district that these tests depend on.
 */
package com.eltevo.hi.dynamic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.Screen
import com.eltevo.hi.common.lib.baidu.BaiduLocation
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.RetrofitManager
import com.eltevo.hi.dynamic.CommunityTest.Companion.feedHost
import com.eltevo.hi.dynamic.CommunityTest.Companion.myPosts
import com.eltevo.hi.dynamic.CommunityTest.Companion.settle
import com.eltevo.hi.dynamic.CommunityTest.Companion.toast
import com.eltevo.hi.dynamic.activity.DiscoverPushActivity
import com.eltevo.hi.dynamic.activity.SearchLocationActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Publishing a post with photos and a place, the place search, and the location fix. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {

    @Before
    fun place() {
        // Granted before every test so that code which checks for coarse location runs instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // The city and district set here are what the search screen lists with an empty query,
        // which is why placeSearchByKeywordAndCityPageByPage first waits for the places near 南京东路.
        ManagerUser.updateCity("上海市")
        ManagerUser.updateDistrict("南京东路")
    }

    @Test
    fun publishAPostWithAPhotoAndAPlaceThenTheFeedShowsIt() {
        // A fresh user, so the later myPosts().single() expects exactly the one post made in this
        // test.
        Screen.newUser("发布者")
        val host = feedHost().get()
        Screen.click(host, "发布")
        val push = Screen.next(DiscoverPushActivity::class.java)
        Screen.type(push.findViewById(R.id.discoverEditText), "publish x")

        // Taps the image view of the first cell in the photo grid; the check below confirms that
        // this opens a picker with request code 201.
        push.findViewById<RecyclerView>(R.id.discoverImageRecyclerView).getChildAt(0).findViewById<View>(R.id.discoverHeaderImageView).performClick()
        val pick = shadowOf(push).nextStartedActivityForResult
        assertEquals(201, pick.requestCode)
        // Answers the picker as the system would, with the file Uri of a real PNG that photo()
        // writes.
        shadowOf(push).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo(push)))

        push.findViewById<View>(R.id.discoverLocationCardView).performClick()
        val where = shadowOf(push).nextStartedActivityForResult
        // The search screen is built from the very intent the card started, so it gets any extras
        // the publish screen put there.
        val search = Robolectric.buildActivity(SearchLocationActivity::class.java, where.intent).setup().get()
        Screen.type(search.findViewById(R.id.locationSearchEditText), "和平")
        // Places arrive asynchronously, so the test polls the screen's texts rather than asserting
        // right away.
        Screen.waitFor("the places") { Screen.texts(search).contains("和平饭店") }
        (Screen.find(search, "和平饭店").parent as View).performClick() // a tap on the row
        // Hands the search screen's result code and intent back to the publish screen, as the
        // framework does when a started-for-result screen finishes.
        shadowOf(push).receiveResult(where.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("和平饭店", push.findViewById<TextView>(R.id.discoverLocationTextView).text.toString())

        Screen.click(push, "发布")
        Screen.waitFor("the post") { toast() == "发布成功" }
        Screen.waitFor("the feed's reload") { Screen.texts(host).contains("publish x") }
        // single() fails on zero posts or on more than one, so a duplicate publish also fails
        // here.
        val post = myPosts().single()
        assertEquals(1, post.album.size)
        assertEquals("和平饭店", post.location.location)
    }

    @Test
    fun anEmptyPostIsRefused() {
        Screen.newUser("空白者")
        // Built without typing text or adding a photo, so 发布 is tapped on an empty post.
        val push = Robolectric.buildActivity(DiscoverPushActivity::class.java).setup().get()
        Screen.click(push, "发布")
        Screen.waitFor("the refusal") { toast() == "说点什么吧" }
        assertTrue(myPosts().isEmpty())
    }

    @Test
    fun placeSearchByKeywordAndCityPageByPage() {
        val s = Robolectric.buildActivity(SearchLocationActivity::class.java).setup().get()
        val list = s.findViewById<RecyclerView>(R.id.discoverLocationRecyclerView)
        val edit = s.findViewById<EditText>(R.id.locationSearchEditText)
        // An empty query lists the 4 places near the district set in place().
        Screen.waitFor("the places near 南京东路") { list.adapter!!.itemCount == 4 }
        Screen.waitFor("several rows on screen") { list.childCount > 1 } // rows wrap their content

        // A new query replaces the old one's places.
        Screen.type(s.findViewById<EditText>(R.id.locationSearchEditText), "人民")
        Screen.waitFor("the places for 人民") { Screen.texts(s).contains("人民广场") }
        // Lets any late reply for the earlier query land, so that a count of 2 proves no old rows
        // were appended.
        settle()
        assertEquals(2, list.adapter!!.itemCount)
        // A query with no places leaves none of the old query's on screen.
        Screen.type(s.findViewById<EditText>(R.id.locationSearchEditText), "故宫")
        // 故宫 returns no places, so the only check left is that 人民广场 from the previous query is
        // gone.
        settle()
        assertFalse(Screen.texts(s).contains("人民广场"))

        // The 12 places of 上海 fit one page: load more brings the empty next page, not page 0 again.
        edit.setText("上") // typed letter by letter, faster than the places come
        // Types the full 上海, so a reply for 上 may still arrive later; waiting for exactly 12 rows
        // means the reply for 上海 came last.
        Screen.type(s.findViewById<EditText>(R.id.locationSearchEditText), "上海")
        Screen.waitFor("the places for 上海") { list.adapter!!.itemCount == 12 }
        // Asks for the next page. Two seconds of looper time let the footer animation and the
        // reply finish, and a count still at 12 shows that the empty page 1 added nothing and page
        // 0 was not loaded again.
        s.findViewById<SmartRefreshLayout>(R.id.discoverLocationRefreshLayout).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle()
        assertEquals(12, list.adapter!!.itemCount)

        // Cleared before the places for 人 come: the places near 南京东路 again.
        edit.setText("人")
        // Clearing the field while the reply for 人 is pending must still end with the 4 default
        // places, so a late reply must not replace them.
        Screen.type(edit, "")
        settle()
        assertEquals(4, list.adapter!!.itemCount)
    }

    @Test
    fun theLocationFixIsStoredAndSentInTheCoordinatesHeader() {
        // As the assertions below show, the fix is taken from this property in the form
        // latitude,longitude,city,district,street.
        System.setProperty("hi.location", "31.2408,121.4892,上海市,黄浦区,中山东一路")
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            // The activity is passed as both arguments; the test then waits until the district
            // from the property reaches ManagerUser.
            BaiduLocation.instance.createLocation(activity, activity)
            Screen.waitFor("the fix") { ManagerUser.getDistrict() == "黄浦区" }
            assertEquals("上海市", ManagerUser.getCity())
            assertEquals("31.2408,121.4892", ManagerUser.getLatLonStr())

            var sent: String? = null
            // newBuilder keeps the app client's interceptors and addInterceptor appends this one
            // after them, so it sees the coordinates header after the app's interceptors have set
            // it.
            val client = (RetrofitManager.getRetrofit().callFactory() as OkHttpClient).newBuilder()
                .addInterceptor { sent = it.request().header("coordinates"); it.proceed(it.request()) }.build()
            // Any request to the test server is enough; only the outgoing header matters, and the
            // response is closed unread.
            client.newCall(Request.Builder().url(Screen.server.baseUrl).build()).execute().close()
            assertEquals("31.2408,121.4892", sent)
        } finally {
            // Cleared in finally so a failed assertion does not leave this fix set for later tests
            // in the same JVM.
            System.clearProperty("hi.location")
        }
    }

    /**
     * Writes a 40×40 PNG into the activity's cache directory and returns its file Uri, so the
     * picker result points to a decodable image.
     */
    private fun photo(a: Activity): Uri {
        val f = File(a.cacheDir, "photo.png")
        val png = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        f.writeBytes(png.toByteArray())
        return Uri.fromFile(f)
    }
}
