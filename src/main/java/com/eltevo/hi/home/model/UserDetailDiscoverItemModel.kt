package com.eltevo.hi.home.model

/**
 * 用户详情 发现 item数据模型
 */
data class UserDetailDiscoverItemModel (val discover_id:String, val snapshot:UserDetailDiscoverItemSnapshotModel)
