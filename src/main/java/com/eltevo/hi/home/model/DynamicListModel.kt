/*
 * Holds a list of dynamic items with a count that is stored separately, not computed from the
 * list.
 */
package com.eltevo.hi.home.model

data class DynamicListModel(
    val items: List<DynamicItemModel>,
    val count: Int
)
