// Stand-in for Baidu map search's PoiInfo: the Baidu map SDK can't be had here.
package com.baidu.mapapi.search.core

import com.baidu.mapapi.model.LatLng

class PoiInfo(
    @JvmField var name: String,
    @JvmField var address: String,
    @JvmField var city: String,
    @JvmField var location: LatLng,
)
