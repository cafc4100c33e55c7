package com.eltevo.hi.common.util

import java.util.Date
import java.util.Timer
import java.util.TimerTask

//计时器
class TimerUtil {

    companion object { // 定义一个单例模式的工具类
        val instance: TimerUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {//这种用法是使用加锁的方式实现一个线程安全的懒汉式的单例
            TimerUtil()
        }
    }

    //数值回调
    var timerBlock: ((time: Int) -> Unit)? = null
    /**
     * A cancelled Timer takes no new tasks, so cancel() puts a new one in its place.
     */
    var timer: Timer = Timer()
    var timeNum: Int = 300

    fun startRun() {
        // A countdown still running is stopped first, so only one task counts timeNum down.
        cancel()
        timeNum = 300
        //每秒倒计时一次，在主线程回调剩余数值，归零后停止
        timer.schedule(object : TimerTask() {
            override fun run() {
                timeNum -= 1
                ThreadUtil.runOnMainThread {
                    timerBlock?.invoke(timeNum)
                }
                if (timeNum == 0) {
                    // This cancels only the task, not the Timer. Callbacks get 299 down to 0 over
                    // 300 seconds.
                    cancel()
                }
            }
        }, Date(), 1000)
    }

    //取消
    fun cancel() {
        timer.cancel()
        timer = Timer()
    }

}
