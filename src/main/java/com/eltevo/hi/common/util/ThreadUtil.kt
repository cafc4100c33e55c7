/*
 * Queues runnables on the main looper, so UI work runs on the main thread.
 */
package com.eltevo.hi.common.util

import android.os.Handler
import android.os.Looper

object ThreadUtil {

    val handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(runnable: Runnable) {
        handler.post(runnable)
    }
}
