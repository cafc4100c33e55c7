/*
 * Caches the current user's data in memory and mirrors each change to HawkUtil storage under fixed
 * keys. Update methods set the field and then persist it. Getters read storage only while the
 * cached field is null, empty or zero, so the first read after a restart restores saved values.
 * Login status depends only on the token; logout clears it, disconnects RongIM and removes the
 * JPush alias.
 */
package com.eltevo.hi.common.model

import cn.jpush.android.api.JPushInterface
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.util.HawkUtil
import com.eltevo.hi.mine.model.LocationModel
import com.eltevo.hi.mine.model.StoreUserInfoModel

/**
 * 当前登录用户管理类
 */
object ManagerUser {

    private const val LOCAL_Global_Set = "LOCAL_Global_Set"
    private var globalData : GlobalDataModel? = null

    fun updateGlobalSet(globalData : GlobalDataModel) {
        this.globalData = globalData
        HawkUtil.put(LOCAL_Global_Set, globalData)
    }

    fun getGlobalData() : GlobalDataModel? {
        if (globalData == null) {
            // With nothing stored the field stays null, so every later call repeats the lookup.
            globalData = HawkUtil.get(LOCAL_Global_Set, null)
        }
        return globalData
    }

    private const val LOCAL_USER_KEY = "LOCAL_USER_KEY"
    private var user: StoreUserInfoModel? = null

    fun updateUserInfo(userInfo: StoreUserInfoModel) {
        user = userInfo
        HawkUtil.put(LOCAL_USER_KEY, userInfo)
        // Must run after user is assigned, because the alias is built from getUserId, which reads
        // that field.
        setJpushAlias()
    }

    private const val LOCAL_USER_TOKEN = "LOCAL_USER_TOKEN"
    private var token: String? = null

    /**
     * 修改au
     */
    fun updateToken(token: String?) {
        // logout passes null here.
        this.token = token
        HawkUtil.put(LOCAL_USER_TOKEN, this.token)
    }

    private const val LOCAL_LOCATION_CITY = "LOCAL_LOCATION_CITY"
    private var city: String? = null

    fun updateCity(cityStr:String?){
        city = cityStr
        HawkUtil.put(LOCAL_LOCATION_CITY,cityStr)
    }

    fun getCity():String{
        if (city == null){
            // Falls back to the built-in default city string when nothing was saved.
            city = HawkUtil.get(LOCAL_LOCATION_CITY,"上海")
        }
        return city ?: ""
    }

    private const val LOCAL_LOCATION_DISTRICT = "LOCAL_LOCATION_DISTRICT"
    private var district: String? = null

    fun updateDistrict(districtStr:String?){
        district = districtStr
        HawkUtil.put(LOCAL_LOCATION_DISTRICT,districtStr)
    }

    fun getDistrict():String{
        if (district == null){
            // Uses the same default literal as getCity.
            district = HawkUtil.get(LOCAL_LOCATION_DISTRICT,"上海")
        }
        return district ?: ""
    }

    private const val LOCAL_LOCATION_LAT = "LOCAL_LOCATION_LAT"
    private const val LOCAL_LOCATION_LON = "LOCAL_LOCATION_LON"
    /**
     * 0.0 means unknown, so a real coordinate of exactly zero cannot be stored.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    fun updateLatLong(lat:Double,lon:Double){
        // A pair with any zero is ignored whole; for example, updateLatLong(31.2, 0.0) keeps the
        // previous values.
        if (lat!=0.0 && lon!=0.0){
            latitude = lat
            longitude = lon
            HawkUtil.put(LOCAL_LOCATION_LAT,latitude)
            HawkUtil.put(LOCAL_LOCATION_LON,longitude)
        }

    }

    fun getLatLonStr():String{
        // Reloads when either value is zero; if nothing was saved, both stay 0.0 and the method
        // returns an empty string.
        if (latitude == 0.0 || longitude == 0.0){
            latitude = HawkUtil.get(LOCAL_LOCATION_LAT,0.0)
            longitude = HawkUtil.get(LOCAL_LOCATION_LON,0.0)
        }

        if (latitude != 0.0 && longitude != 0.0){

            // Joins the two values as "latitude,longitude", for example "31.2,121.5".
            return "$latitude,$longitude"
        }else{
            return ""

        }
    }

    private const val LOCAL_LOCATION = "LOCAL_LOCATION"
    private var location : LocationModel? = null

    private fun getLocation() : LocationModel {
        if (location == null) {
            location = HawkUtil.get(LOCAL_LOCATION, null)
        }
        // The fallback object is not cached, so the next call reads storage again.
        return location ?: LocationModel()
    }
    fun updateLocation(location : LocationModel) {
        ManagerUser.location = location
        HawkUtil.put(LOCAL_LOCATION, this.location)
    }



    fun updateUserHead(imgUrl: String?){
        // Acts only when a user exists and the URL changed; the update goes through
        // updateUserInfo, so it is persisted and the alias is set again.
        if (imgUrl != null && imgUrl != getUser()?.avatar && getUser() != null){
            updateUserInfo(getUser()!!.copy(avatar = imgUrl))
        }
    }

    fun getUserHead(): String{
        return getUser()?.avatar ?: ""
    }

    fun getUserId():Int{

        // -1 signals that no user is stored.
        return getUser()?.user_id ?: -1
    }


    fun getUserName():String {
        return getUser()?.nick ?: ""
    }

    fun isLogin(): Boolean {
        // Reads as (length ?: 0) > 0, so a null or empty token means not logged in.
        return getToken()?.length ?: 0 > 0
    }


    fun getUser(): StoreUserInfoModel? {
        if (user == null) {
            user = HawkUtil.get(LOCAL_USER_KEY, null)
        }
        return user
    }

    fun getToken(): String? {
        // An empty token also triggers a reload from storage.
        if (token.isNullOrEmpty()) {
            token = HawkUtil.get(LOCAL_USER_TOKEN, null)
        }
        return token
    }

    fun logout() {
        updateToken(null)
        RongImInit.instance.disconnectRongIM()
        clearJpushAlias()
    }

    /**
     * 极光 - 解绑别名
     */
    private fun clearJpushAlias() {

        JPushInterface.deleteAlias(BaseApplication.context,0)
    }

    /**
     * 极光 - 绑定别名
     */
    private fun setJpushAlias(){
        // The alias is the user id as text, sent with sequence 0, the same sequence
        // clearJpushAlias uses.
        JPushInterface.setAlias(BaseApplication.context,0,getUserId().toString())
    }
}
