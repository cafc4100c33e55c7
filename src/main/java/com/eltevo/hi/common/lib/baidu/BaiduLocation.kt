/*
 * Sets up one shared Baidu LocationClient and starts it once coarse location permission is
 * granted. createLocation keeps the application context and a weak reference to the activity, and
 * builds the client and registers BaiduLocationListener only while no client exists. It then
 * applies the options on every call and hands off to startLocation. Without permission,
 * startLocation saves a timestamp through HawkUtil the first time, and afterwards shows the
 * permission dialog only once more than a day has passed since the saved time.
 */
package com.eltevo.hi.common.lib.baidu

import android.app.Activity
import android.content.Context
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.common.util.PermissionUtil
import java.lang.ref.WeakReference

class BaiduLocation {
    companion object {
        /**
         * The lazy block is synchronized, so callers on different threads all get the same single
         * instance, created on first access.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BaiduLocation()
        }
    }

    lateinit var context: Context
    lateinit var activity: WeakReference<Activity>
    var baiduLocationListener: BaiduLocationListener = BaiduLocationListener()
    var mLocationClient: LocationClient? = null
    var permissions =
        arrayOf(
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_WIFI_STATE
        )

    fun createLocation(context: Context, activity: Activity) {
        // The long-lived client is built on the application context rather than on the activity.
        this.context = context.applicationContext
        this.activity = WeakReference(activity)
        // Later calls reuse the existing client and only reapply the options below.
        if (mLocationClient == null) {
            mLocationClient = LocationClient(this.context)
            mLocationClient!!.registerLocationListener(baiduLocationListener)
        }
        val option = LocationClientOption()
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy) //高精度
        option.setIsNeedAddress(true)   //需要地址信息
        option.setOpenGps(true)         //gps信号优先
        option.setWifiCacheTimeOut(5 * 60 * 1000)   //WiFi缓存时间5分钟
        option.setEnableSimulateGps(false)  //不需要模拟GPS
        option.setScanSpan(60 * 60 * 1000)  //1小时只需要定位一次
        mLocationClient!!.setLocOption(option)
        // startLocation receives the activity itself, which is the context later passed to the
        // permission dialog.
        startLocation(activity)
    }

    /**
     * 开始地理位置请求；无权限时最多每天提示一次授权
     */
    private fun startLocation(context: Context) {
        if (PermissionUtil.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The `!!` relies on createLocation having created the client before this call.
            mLocationClient!!.start()
        } else {
            // Time is kept in seconds so it matches the stored value and the 86400-second
            // threshold.
            val currentTime = System.currentTimeMillis() / 1000
            val requestTime = HawkUtil.getLong("locationTime")
            // The first time only the time is stored, while the system asks; 1*24*60*60 = 86400
            // seconds. The dialog shows only when the stored time is more than a day old.
            if (requestTime == 0L) HawkUtil.putLong("locationTime", currentTime)
            // For example, with a stored time of 1,000,000 and a current time of 1,086,401, the
            // gap is 86,401 > 86,400. The time is reset and the dialog shows; a gap of exactly
            // 86,400 does not show it.
            if (requestTime>0 && (currentTime-requestTime>(1*24*60*60))){
                HawkUtil.putLong("locationTime",currentTime)
                PermissionUtil.showPermissionDialog(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
    }

}
