/*
 * Adds channel, Authorization, coordinates and device headers to each request, reading the token,
 * location string and device id at send time, so a changed token applies from the next request on.
 */
package com.eltevo.hi.common.network

import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.AppUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数拦截器
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        chain.request().newBuilder().apply {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request stays and a second copy is added.
            addHeader("channel", "Android")
            // Built from whatever ManagerUser.getToken() holds, even when no token is set.
            addHeader("Authorization", "Bearer ${ManagerUser.getToken()}")
            addHeader("coordinates", ManagerUser.getLatLonStr())
            addHeader("device", AppUtil.deviceId)
        }.run {
            return chain.proceed(this.build())
        }
    }
}
