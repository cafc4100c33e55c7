// Stand-in for Baidu map's LatLng: the Baidu map SDK can't be had here.
package com.baidu.mapapi.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
