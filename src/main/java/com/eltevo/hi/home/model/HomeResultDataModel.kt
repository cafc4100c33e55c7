/*
 * Pairs a stored count with a list of home result items; the count is not derived from the list
 * size.
 */
package com.eltevo.hi.home.model

data class HomeResultDataModel(
    val count: Int,
    val items: List<HomeResultItemModel>
)
