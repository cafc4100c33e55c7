/*
 * Top-level holder for the discover feed, whose list sits in discover_list.
 */
package com.eltevo.hi.home.model

data class DynamicDataModel (
        val discover_list: DynamicListModel
)
