/*
 * Handles Baidu location fixes, and acts only on GPS or network fixes. For these it stores the
 * city and district in ManagerUser and posts the city on the "locationCity" event channel. It
 * saves latitude and longitude unless either equals Double.MIN_VALUE; other fix types are ignored.
 */
package com.eltevo.hi.common.lib.baidu

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eltevo.hi.common.model.ManagerUser

class BaiduLocationListener: BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation) {
        location?.let {
            val locType = it.locType
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                val city = it.city
                val district = it.district

                ManagerUser.updateCity(city)
                ManagerUser.updateDistrict(district)

                // Subscribers get the city only after ManagerUser already holds it.
                LiveEventBus.get<String>("locationCity").post(city)

                // 获取纬度和经度
                val latitude = it.latitude
                val longitude = it.longitude
                // 确保它们不是默认值（Double.MIN_VALUE表示无效值）
                if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                    ManagerUser.updateLatLong(latitude,longitude)
                }

            }
        }
    }
}
