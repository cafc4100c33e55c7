// Stand-ins for JShare's response models: the JShare SDK and the platforms' servers can't be had here.
package cn.jiguang.share.android.model

open class BaseResponseInfo(private val originData: String = "") {
    override fun toString() = originData
}

class AccessTokenInfo(private val token: String, originData: String) : BaseResponseInfo(originData) {
    fun getToken(): String = token
}
