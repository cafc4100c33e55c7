package com.eltevo.hi.home.model

/**
 * 用户详情 发现 item快照数据模型
 */
data class UserDetailDiscoverItemSnapshotModel (val img_url:String)
