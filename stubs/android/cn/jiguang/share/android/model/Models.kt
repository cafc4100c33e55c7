// Stand-ins for JShare's response models: the JShare SDK and the platforms' servers can't be had here.
package cn.jiguang.share.android.model

open class BaseResponseInfo(private val originData: String = "") {
    fun getOriginData(): String = originData
    override fun toString() = originData
}

class AccessTokenInfo(
    private val token: String, private val expiresIn: Long, private val refreshToken: String,
    private val openid: String, originData: String,
) : BaseResponseInfo(originData) {
    fun getToken(): String = token
    fun getExpiresIn(): Long = expiresIn
    fun getRefeshToken(): String = refreshToken
    fun getOpenid(): String = openid
}

class UserInfo(
    private val openid: String, private val name: String, private val imageUrl: String,
    private val gender: Int, originData: String,
) : BaseResponseInfo(originData) {
    fun getOpenid(): String = openid
    fun getName(): String = name
    fun getImageUrl(): String = imageUrl
    /** 0 unknown, 1 male, 2 female. */
    fun getGender(): Int = gender
}
