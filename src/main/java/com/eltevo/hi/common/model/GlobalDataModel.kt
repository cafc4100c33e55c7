/*
 * Groups a key string, a server-entry list and one service entry.
 */
package com.eltevo.hi.common.model

data class GlobalDataModel(
    val im_key: String,
    val im_server: List<GlobalImServerModel>,
    val service: GlobalServiceModel
)
