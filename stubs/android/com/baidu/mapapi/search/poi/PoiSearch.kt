// Stand-in for Baidu map search's PoiSearch: the Baidu map SDK and its servers can't be had here.
// searchInCity looks the keyword up (contained in name or address) in the small place list in
// StandInPlaces.kt, restricted to the city (a trailing "市" is ignored; with cityLimit(false) other
// cities' matches follow), and posts the requested page (pageCapacity, pageNum) to the listener's
// onGetPoiResult on the main thread. Tags are ignored.
package com.baidu.mapapi.search.poi

import android.os.Handler
import android.os.Looper

class PoiSearch private constructor() {
    companion object {
        @JvmStatic fun newInstance() = PoiSearch()
    }

    private var listener: OnGetPoiSearchResultListener? = null
    private var destroyed = false
    private val main = Handler(Looper.getMainLooper())

    fun setOnGetPoiSearchResultListener(l: OnGetPoiSearchResultListener?) { listener = l }

    fun searchInCity(option: PoiCitySearchOption): Boolean {
        if (destroyed) return false
        val city = option.city.removeSuffix("市")
        val key = option.keyword.trim()
        val hits = StandInPlaces.all.filter { it.name.contains(key) || it.address.contains(key) }
        val inCity = hits.filter { it.city.removeSuffix("市") == city }
        val found = if (option.isCityLimit) inCity else inCity + (hits - inCity.toSet())
        val cap = option.pageCapacity.coerceIn(1, 50)
        val page = found.drop(option.pageNum.coerceAtLeast(0) * cap).take(cap)
        val result = PoiResult().apply { allPoi = page }
        main.post { if (!destroyed) listener?.onGetPoiResult(result) }
        return true
    }

    fun destroy() {
        destroyed = true
        listener = null
    }
}
