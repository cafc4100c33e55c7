// Stand-in for Baidu map search's SearchResult: the Baidu map SDK and its servers can't be had here.
package com.baidu.mapapi.search.core

open class SearchResult {
    enum class ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY, ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, PERMISSION_UNFINISHED, SEARCH_SERVER_INTERNAL_ERROR, SEARCH_OPTION_ERROR }

    @JvmField var error: ERRORNO = ERRORNO.NO_ERROR
}
