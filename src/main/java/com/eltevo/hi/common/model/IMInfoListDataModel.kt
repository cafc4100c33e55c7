/*
 * Immutable record of user id, avatar, nick and location, all held as strings.
 */
package com.eltevo.hi.common.model

data class IMInfoListDataModel(
    val user_id : String,
    val avatar : String,
    val nick :  String,
    val location : String
)
