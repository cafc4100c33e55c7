/*
 * Watches every response for a server code of 50000. On seeing it, it logs the user out, opens the
 * welcome screen and closes all tracked activities on the main thread. The body is read from a
 * clone of the buffered bytes, so the response goes back up the chain with its body still unread.
 */
package com.eltevo.hi.common.network

import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ThreadUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

/**
 * 重新登录拦截器
 */
internal class ResponseInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        chain.request().let {
            val response = chain.proceed(it)
            val bodySource = response.body?.source()
            bodySource?.also {
                val buffer: Buffer
                it.request(Long.MAX_VALUE) // Buffer the entire body.
                buffer = it.buffer
                buffer.clone().readUtf8().also { res ->
                    //过滤非Json返回数据
                    val parts = res.split(",")
                    // For example, {"code":50000,"msg":"x"} splits on commas into {"code":50000
                    // and "msg":"x"}; the first piece containing code, split on colons, ends in
                    // 50000, so the logout runs. A body with no comma is skipped.
                    if (parts.size > 1) {
                        val last = parts.find { s ->
                            s.contains("code")
                        }?.split(":")?.last()
                        if (last == "50000") {
                            // Logout, navigation and activity removal run through ThreadUtil on
                            // the main thread, away from the network thread this interceptor runs
                            // on.
                            ThreadUtil.runOnMainThread {
                                ManagerUser.logout()
                                RouterUtil.jumpPushActivity("/app/WelcomeActivity")
                                ActivityManager.instance.removeAllActivity()
                            }
                        }
                    }

                }
            }
            // The 50000 response is still returned, so the caller's own handling runs as well.
            return response
        }
    }
}
