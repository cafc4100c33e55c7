package com.eltevo.hi.home.model

/**
 * 用户详情 分享链接数据模型
 */
data class UserDetailShareUrlModel (val qq:String,val wechat:String)
