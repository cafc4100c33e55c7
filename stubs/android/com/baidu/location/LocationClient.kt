// Stand-in for Baidu's LocationClient: the Baidu location SDK and its servers can't be had here.
// The fix comes from the JVM system property "hi.location" = "lat,lon,city,district,street"
// (default "31.2304,121.4737,上海市,黄浦区,南京东路"). start() (and requestLocation() while started)
// posts one GPS fix (BDLocation.TypeGpsLocation) to every registered listener on the main thread.
// The scan span is kept but not repeated.
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocationClient(private val context: Context) {
    private val listeners = mutableListOf<BDAbstractLocationListener>()
    private val main = Handler(Looper.getMainLooper())
    var locOption: LocationClientOption = LocationClientOption(); private set
    var isStarted = false; private set

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) { listeners.remove(listener) }

    fun setLocOption(option: LocationClientOption) { locOption = option }

    fun start() {
        isStarted = true
        deliver()
    }

    fun restart() = start()

    fun stop() { isStarted = false }

    fun requestLocation(): Int {
        if (!isStarted) return 1
        deliver()
        return 0
    }

    private fun deliver() {
        val loc = currentFix(locOption.isNeedAddress)
        main.post { if (isStarted) listeners.toList().forEach { it.onReceiveLocation(loc) } }
    }

    private fun currentFix(withAddress: Boolean): BDLocation {
        val p = System.getProperty("hi.location", "31.2304,121.4737,上海市,黄浦区,南京东路")!!
            .split(",").map { it.trim() }
        return BDLocation().apply {
            locType = BDLocation.TypeGpsLocation
            latitude = p[0].toDouble()
            longitude = p[1].toDouble()
            radius = 10f
            coorType = locOption.coorType
            time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            if (withAddress) {
                country = "中国"
                city = p.getOrNull(2)
                district = p.getOrNull(3)
                street = p.getOrNull(4)
                addrStr = country + listOfNotNull(city, district, street).joinToString("")
            }
        }
    }
}
