package com.eltevo.hi.home.model

/**
 * 用户详情 分享数据模型
 */
data class UserDetailShareModel (val url:UserDetailShareUrlModel,val title:String,val text:String,val avatar:String)
