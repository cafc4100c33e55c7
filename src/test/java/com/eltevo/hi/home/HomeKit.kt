package com.eltevo.hi.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Stand-ins for screens of other issues that are not in this build yet (their routes get these). */
class DynamicUserProbe : Activity()
class VipCenterProbe : Activity()

/** What the home tests share: a host for a tab fragment, time passing, and the routes the app opened. */
object HomeKit {
    /** Hosts [fragment] in a plain activity, as MainActivity hosts its tabs. */
    fun <T : Fragment> host(fragment: T): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /** Like Screen.waitFor, but lets the main looper's clock run (animations, delayed posts). */
    fun settle(what: String = "the screen", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Suppress("UNCHECKED_CAST")
    private val routes: MutableMap<String, Class<*>> by lazy {
        val field = ARouter::class.java.getDeclaredField("routes\$delegate").apply { isAccessible = true }
        ((field.get(ARouter.getInstance()) as Lazy<*>).value as MutableMap<String, Class<*>>).apply {
            putIfAbsent("/app/DynamicUserActivity", DynamicUserProbe::class.java)
            putIfAbsent("/app/VipCenterActivity", VipCenterProbe::class.java)
        }
    }

    /** Forgets the activities started so far. */
    fun clearStarted() {
        routes
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
    }

    /** The route path of the activity the app started last, and its intent; null if none. */
    fun started(): Pair<String, Intent>? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val path = routes.entries.firstOrNull { it.value.name == intent.component?.className }?.key ?: intent.component?.className!!
        return path to intent
    }
}
