/*
 * Wraps a mutable list of comment entries, so holders can add or remove entries.
 */
package com.eltevo.hi.dynamic.model

data class DynamicDetailCmtModel(
    val items:MutableList<DynamicDetailCmtListModel>
) {
}
