// Stand-in for Baidu map search's PoiCitySearchOption: the Baidu map SDK can't be had here.
package com.baidu.mapapi.search.poi

class PoiCitySearchOption {
    var keyword: String = ""; private set
    var city: String = ""; private set
    var isCityLimit = true; private set
    var pageCapacity = 10; private set
    var pageNum = 0; private set

    fun keyword(k: String) = apply { keyword = k }
    fun city(c: String) = apply { city = c }
    fun tag(t: String) = this
    fun cityLimit(limit: Boolean) = apply { isCityLimit = limit }
    fun pageCapacity(n: Int) = apply { pageCapacity = n }
    fun pageNum(n: Int) = apply { pageNum = n }
}
