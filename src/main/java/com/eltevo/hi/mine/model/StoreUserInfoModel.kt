/*
 * Holds an account's profile, coin balance and invite codes as an immutable data class extending
 * BaseModel. The copy constructor rebuilds an equal instance from another one, and isMale reads
 * the sex code.
 */
package com.eltevo.hi.mine.model

/**
 * 存储账户信息数据类
 *
 */
data class StoreUserInfoModel(
        //金额数量
        val sweet_coin: Int,
        //昵称
        val nick: String,
        //手机号
        val mobile: String,
        //头像
        val avatar: String,
        //性别 2：男
        val sex: Int,
        //在线状态
        val online: Int,
        //vip状态
        val status: Int,
        //出生日期
        val birthday: String,
        //星座
        val constellation: String,
        //邀请码 注册时对方填写的邀请码
        val invited: String,
        //平台ID
        val platform_id: Int,
        //用户可用邀请码 自己的邀请码
        val uinvite_code: String,
        val rong_token: String,
        val user_id: Int
) : BaseModel() {
    /**
     * Copies every field of the given instance by name. A new primary-constructor field without a
     * default must be added here too, or this call will not compile.
     */
    constructor(userInfo: StoreUserInfoModel) : this(
            sweet_coin = userInfo.sweet_coin,
            nick = userInfo.nick,
            mobile = userInfo.mobile,
            avatar = userInfo.avatar,
            sex = userInfo.sex,
            online = userInfo.online,
            status = userInfo.status,
            birthday = userInfo.birthday,
            constellation = userInfo.constellation,
            invited = userInfo.invited,
            platform_id = userInfo.platform_id,
            uinvite_code = userInfo.uinvite_code,
            rong_token = userInfo.rong_token,
            user_id = userInfo.user_id
    )

    /**
     * Only sex code 2 counts as male; every other value, including unknown codes, returns false.
     */
    fun isMale():Boolean = sex == 2
}
