// Stand-ins for JShare's response models: the JShare SDK and the platforms' servers can't be had here.
package cn.jiguang.share.android.model

open class BaseResponseInfo

class AccessTokenInfo(private val token: String) : BaseResponseInfo() {
    fun getToken(): String = token
}
