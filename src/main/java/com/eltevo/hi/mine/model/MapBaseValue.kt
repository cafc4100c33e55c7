/*
 * Pairs a string value with a list of expectTag and a required mapData object.
 */
package com.eltevo.hi.mine.model

data class MapBaseValue(
    val value: String,
    val value_map: List<expectTag>,
    val map: mapData
)
