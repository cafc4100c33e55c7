package com.eltevo.hi.home.model

/**
 * 用户详情 发现列表数据模型
 */
data class UserDetailDiscoverModel (val items:List<UserDetailDiscoverItemModel>,val count:Int)
