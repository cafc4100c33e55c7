// Stand-in for RongCloud IMKit's RongUserInfoManager: RongCloud is not served and its server can't be had.
// A cache of UserInfo: getUserInfo asks the app's provider for an id not in the cache (caching a non-null
// answer when caching is on); refreshUserInfoCache stores it and tells the observers (the kit's views).
package io.rong.imkit.userinfo

import io.rong.imlib.model.UserInfo
import java.util.concurrent.CopyOnWriteArrayList

class UserDataProvider {
    fun interface UserInfoProvider {
        fun getUserInfo(userId: String): UserInfo?
    }
}

class RongUserInfoManager private constructor() {
    fun interface UserDataObserver {
        fun onUserUpdate(info: UserInfo)
    }

    private val cache = HashMap<String, UserInfo>()
    private val observers = CopyOnWriteArrayList<UserDataObserver>()
    private var provider: UserDataProvider.UserInfoProvider? = null
    private var cacheOn = true

    var currentUserInfo: UserInfo? = null
        set(value) { field = value; if (value != null) refreshUserInfoCache(value) }

    fun setUserInfoProvider(provider: UserDataProvider.UserInfoProvider?, isCacheUserInfo: Boolean) {
        this.provider = provider
        cacheOn = isCacheUserInfo
    }

    fun getUserInfo(userId: String?): UserInfo? {
        if (userId.isNullOrEmpty()) return null
        cache[userId]?.let { return it }
        val info = provider?.getUserInfo(userId)
        if (info != null && cacheOn) cache[userId] = info
        return info
    }

    fun refreshUserInfoCache(info: UserInfo?) {
        if (info == null) return
        cache[info.userId] = info
        observers.forEach { it.onUserUpdate(info) }
    }

    fun addUserDataObserver(observer: UserDataObserver) { observers.add(observer) }
    fun removeUserDataObserver(observer: UserDataObserver) { observers.remove(observer) }

    companion object {
        private val manager = RongUserInfoManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
