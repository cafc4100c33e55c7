/*
 * Immutable value holding a key, a string list and nullable max and min.
 */
package com.eltevo.hi.mine.model

data class mapData(
    val key: String,
    val list: List<String>,
    val max: Int?,
    val min: Int?
)
