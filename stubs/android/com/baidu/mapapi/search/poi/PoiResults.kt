// Stand-ins for Baidu map search's POI result classes: the Baidu map SDK and its servers can't be had here.
package com.baidu.mapapi.search.poi

import com.baidu.mapapi.search.core.PoiInfo

/** One page of a POI search; allPoi is empty when nothing matched. */
class PoiResult {
    var allPoi: List<PoiInfo> = emptyList(); internal set
}

class PoiDetailResult
class PoiDetailSearchResult
class PoiIndoorResult

interface OnGetPoiSearchResultListener {
    fun onGetPoiResult(result: PoiResult?)
    fun onGetPoiDetailResult(result: PoiDetailResult?)
    fun onGetPoiDetailResult(result: PoiDetailSearchResult?)
    fun onGetPoiIndoorResult(result: PoiIndoorResult?)
}
