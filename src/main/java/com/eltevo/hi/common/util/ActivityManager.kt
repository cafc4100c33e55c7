/*
 * Collects activities passed to addActivity in a set, recording the latest as the shown page, so
 * removeAllActivity can finish each one and clear the set; the single instance is built lazily
 * under a lock.
 */
package com.eltevo.hi.common.util

import android.app.Activity
import java.util.HashSet
import kotlin.LazyThreadSafetyMode

class ActivityManager {
    companion object{
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){ActivityManager()}
    }

    //是被显示的页面
    var isShowActivity: Activity? = null

    private var hashSet = HashSet<Activity>()

    //添加新的页面进去
    fun addActivity(activity: Activity){
        try{
            isShowActivity = activity
            hashSet.add(activity)
        }catch (e: Exception){
            println("Activity添加错误")
        }
    }

    //移除所有activity
    fun removeAllActivity(){
        for(activity in hashSet){
            activity?.finish()
        }
        hashSet.clear()
    }
}
