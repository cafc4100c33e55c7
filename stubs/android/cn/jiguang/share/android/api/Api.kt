// Stand-ins for JShare's platform, listener and share-parameter types: the JShare SDK and the
// WeChat/QQ clients can't be had here.
package cn.jiguang.share.android.api

import cn.jiguang.share.android.model.BaseResponseInfo

class Platform(val name: String) {
    companion object {
        const val ACTION_AUTHORIZING = 1
        const val ACTION_SHARE = 9
        const val SHARE_TEXT = 1
        const val SHARE_WEBPAGE = 3
    }
}

interface AuthListener {
    fun onComplete(platform: Platform?, action: Int, result: BaseResponseInfo?)
    fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?)
    fun onCancel(platform: Platform?, action: Int)
}

interface PlatActionListener {
    fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?)
    fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?)
    fun onCancel(platform: Platform?, action: Int)
}

class ShareParams {
    var shareType = Platform.SHARE_TEXT
    var title: String? = null
    var text: String? = null
    var url: String? = null
    var imageUrl: String? = null
}
