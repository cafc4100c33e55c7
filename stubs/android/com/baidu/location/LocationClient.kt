// Stand-in for Baidu's LocationClient: the Baidu location SDK and its servers can't be had here.
// The fix comes from the JVM system property "hi.location" = "lat,lon,city,district,street"
// (default "31.2304,121.4737,上海市,黄浦区,南京东路"). start() posts one GPS fix
// (BDLocation.TypeGpsLocation) to every registered listener on the main thread, with city, district
// and street when the option asks for the address. The scan span is not repeated.
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {
    private val listeners = mutableListOf<BDAbstractLocationListener>()
    private val main = Handler(Looper.getMainLooper())
    private var locOption: LocationClientOption = LocationClientOption()

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun setLocOption(option: LocationClientOption) { locOption = option }

    fun start() {
        val loc = currentFix(locOption.isNeedAddress)
        main.post { listeners.toList().forEach { it.onReceiveLocation(loc) } }
    }

    private fun currentFix(withAddress: Boolean): BDLocation {
        val p = System.getProperty("hi.location", "31.2304,121.4737,上海市,黄浦区,南京东路")!!
            .split(",").map { it.trim() }
        return BDLocation().apply {
            locType = BDLocation.TypeGpsLocation
            latitude = p[0].toDouble()
            longitude = p[1].toDouble()
            if (withAddress) {
                city = p.getOrNull(2)
                district = p.getOrNull(3)
                street = p.getOrNull(4)
            }
        }
    }
}
