// Stand-in for JShare's JShareInterface: the JShare SDK and the WeChat/QQ clients can't be had here.
// The clients of Wechat, WechatMoments, QQ and QZone count as installed. authorize signs in with one
// stand-in account per platform family ("wechat" or "qq"): token "<family>-standin-token". share
// records the request in lastShare and answers complete. Every answer is posted to the listener on the main thread.
package cn.jiguang.share.android.api

import android.os.Handler
import android.os.Looper
import cn.jiguang.share.android.model.AccessTokenInfo

object JShareInterface {
    private val clients = setOf("Wechat", "WechatMoments", "QQ", "QZone")
    private val main = Handler(Looper.getMainLooper())

    /** The last share request: platform name and its parameters. */
    @JvmStatic
    var lastShare: Pair<String, ShareParams>? = null
        private set

    @JvmStatic fun isClientValid(name: String): Boolean = name in clients

    private fun family(name: String) = when {
        name.startsWith("Wechat") -> "wechat"
        name == "QQ" || name == "QZone" -> "qq"
        else -> name.lowercase()
    }

    private fun post(block: () -> Unit) { main.post(block) }

    @JvmStatic
    fun authorize(name: String, listener: AuthListener?) {
        val p = Platform(name)
        if (name !in clients) { post { listener?.onError(p, Platform.ACTION_AUTHORIZING, 40001, null) }; return }
        val f = family(name)
        val info = AccessTokenInfo("$f-standin-token")
        post { listener?.onComplete(p, Platform.ACTION_AUTHORIZING, info) }
    }

    @JvmStatic
    fun share(name: String, params: ShareParams, listener: PlatActionListener?) {
        val p = Platform(name)
        if (name !in clients) { post { listener?.onError(p, Platform.ACTION_SHARE, 40001, null) }; return }
        lastShare = name to params
        post { listener?.onComplete(p, Platform.ACTION_SHARE, HashMap()) }
    }
}
