/*
 * Runs paged keyword POI searches within the user's city through one shared PoiSearch and returns
 * each result as string maps through a callback. Each createPoiSearch call replaces the result
 * listener, and counts the search as pending only when searchInCity accepts it. The listener
 * decrements the count and forwards results only when it reaches zero, so answers to overtaken
 * searches are dropped. destroy releases the PoiSearch.
 */
package com.eltevo.hi.common.lib.baidu

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.eltevo.hi.common.model.ManagerUser

class BaiduPOISearch {
    companion object{
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BaiduPOISearch()
        }
    }

    /**
     * Created once per instance, so all callers of the singleton share this one PoiSearch and its
     * single listener.
     */
    private val mPoiSearch: PoiSearch = PoiSearch.newInstance()

    /**
     * Searches started and not yet answered. Every answer reaches the listener of the latest
     * search, so only the answer to that one is passed on.
     */
    private var pending = 0

    /*搜索兴趣点(POI)找周边
    */
    fun createPoiSearch(str: String,page:Int,block: (List<Map<String, String>>) -> Unit) {
        // 城市内检索参数
        val option = PoiCitySearchOption()
        option.keyword(str)//检索关键字
        val city = ManagerUser.getCity()//当前位置
        // With no stored city, the search falls back to a fixed city name.
        if (city!=null){
            option.city(city)//在城市搜索区域
        }else {
            option.city("北京")
        }
        option.tag("汽车服务,汽车销售,汽车维修,餐饮服务,购物服务,生活服务,体育休闲服务,医疗保健服务,住宿服务,风景名胜,商务住宅,政府机构及社会团体,科教文化服务,交通设施服务,金融保险服务,公司企业,道路附属设施,地名地址信息,公共设施,银行,商务住宅,产业园区,公司,住宅区,商务写字楼,宾馆")
        option.cityLimit(true)//城市限定开关，开启后仅展示城市内的检索结果
        option.pageCapacity(20)//搜索结果分页数量
        option.pageNum(page)//搜索分页索引

        // 设置检索监听器
        mPoiSearch?.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            // Example: two searches start, so pending is 2. The first answer drops it to 1 and
            // returns; the second drops it to 0 and is delivered to the latest block.
            override fun onGetPoiResult(poiResult: PoiResult?) {
                // An answer to an earlier search, overtaken by this one, is dropped.
                if (--pending > 0) return
                // 处理POI检索结果
                if (poiResult != null && poiResult.allPoi != null && poiResult.allPoi.size > 0) {
                    // 转换POI检索结果
                    val list = mutableListOf<Map<String,String>>()
                    for (poiInfo in poiResult.allPoi) {
                        // Each POI becomes a map keyed title, content, lat and long, with the
                        // coordinates as decimal strings.
                        list.add(mapOf("title" to  poiInfo.name,"content" to  poiInfo.address,"lat" to  poiInfo.location.latitude.toString(),"long" to  poiInfo.location.longitude.toString()))
                    }
                    block(list)
                } else {
                    // A missing or empty result still calls back, with an empty list.
                    block(emptyList())
                }
            }

            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
                // 这里不需要处理详情结果
            }
            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }

            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
            }

        })

        // 发起POI检索
        if (mPoiSearch?.searchInCity(option) == true) {
            // A search that fails to start is not counted, so it cannot hold back later answers.
            pending++
        }
    }

    /**
     * The singleton never recreates mPoiSearch, so this releases the search object for every
     * caller.
     */
    fun destroy(){
        mPoiSearch.destroy()
    }

}
