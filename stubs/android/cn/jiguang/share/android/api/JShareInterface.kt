// Stand-in for JShare's JShareInterface: the JShare SDK and the WeChat/QQ clients can't be had here.
// The clients of Wechat, WechatMoments, WechatFavorite, QQ and QZone count as installed. authorize /
// getUserInfo sign in with one stand-in account per platform family ("wechat" or "qq"): openid
// "<family>-standin-openid", name "<family>-standin-user", token "<family>-standin-token". share
// records the request in lastShare and answers complete. Every answer is posted to the listener on
// the main thread.
package cn.jiguang.share.android.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.jiguang.share.android.model.AccessTokenInfo
import cn.jiguang.share.android.model.UserInfo

object JShareInterface {
    private val clients = setOf("Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone")
    private val authorized = mutableSetOf<String>()
    private val main = Handler(Looper.getMainLooper())

    /** The last share request: platform name and its parameters. */
    @JvmStatic
    var lastShare: Pair<String, ShareParams>? = null
        private set

    @JvmStatic fun init(context: Context) {}
    @JvmStatic fun setDebugMode(debug: Boolean) {}
    @JvmStatic fun isClientValid(name: String): Boolean = name in clients
    @JvmStatic fun isSupportAuthorize(name: String): Boolean = name in clients
    @JvmStatic fun isAuthorize(name: String): Boolean = family(name) in authorized
    @JvmStatic fun getPlatformList(): List<String> = clients.toList()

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
        authorized += f
        val info = AccessTokenInfo("$f-standin-token", 7200, "$f-standin-refresh", "$f-standin-openid",
            """{"openid":"$f-standin-openid","access_token":"$f-standin-token","expires_in":7200}""")
        post { listener?.onComplete(p, Platform.ACTION_AUTHORIZING, info) }
    }

    @JvmStatic
    fun getUserInfo(name: String, listener: AuthListener?) {
        val p = Platform(name)
        if (name !in clients) { post { listener?.onError(p, Platform.ACTION_USER_INFO, 40001, null) }; return }
        val f = family(name)
        authorized += f
        val info = UserInfo("$f-standin-openid", "$f-standin-user", "", 0,
            """{"openid":"$f-standin-openid","nickname":"$f-standin-user"}""")
        post { listener?.onComplete(p, Platform.ACTION_USER_INFO, info) }
    }

    @JvmStatic
    fun removeAuthorize(name: String, listener: AuthListener?) {
        authorized -= family(name)
        post { listener?.onComplete(Platform(name), Platform.ACTION_REMOVE_AUTHORIZING, null) }
    }

    @JvmStatic
    fun share(name: String, params: ShareParams, listener: PlatActionListener?) {
        val p = Platform(name)
        if (name !in clients) { post { listener?.onError(p, Platform.ACTION_SHARE, 40001, null) }; return }
        lastShare = name to params
        post { listener?.onComplete(p, Platform.ACTION_SHARE, HashMap()) }
    }
}
