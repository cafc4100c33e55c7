// Stand-ins for Baidu map search's POI result classes: the Baidu map SDK and its servers can't be had here.
package com.baidu.mapapi.search.poi

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult

/** One page of a POI search; allPoi is empty (and error RESULT_NOT_FOUND) when nothing matched. */
class PoiResult : SearchResult() {
    var allPoi: List<PoiInfo> = emptyList(); internal set
    var totalPoiNum = 0; internal set
    var totalPageNum = 0; internal set
    var currentPageNum = 0; internal set
    var currentPageCapacity = 0; internal set
}

class PoiDetailResult : SearchResult()
class PoiDetailSearchResult : SearchResult()
class PoiIndoorResult : SearchResult()

interface OnGetPoiSearchResultListener {
    fun onGetPoiResult(result: PoiResult?)
    fun onGetPoiDetailResult(result: PoiDetailResult?)
    fun onGetPoiDetailResult(result: PoiDetailSearchResult?)
    fun onGetPoiIndoorResult(result: PoiIndoorResult?)
}
