/*
 * Pairs a user's base info with their right data; neither may be null.
 */
package com.eltevo.hi.mine.model

data class ResultData(
    val base_info:BaseUserInfo,
    val right:RightData
)
