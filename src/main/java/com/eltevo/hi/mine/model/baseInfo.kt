/*
 * Groups one BaseSet with one ContactSet.
 */
package com.eltevo.hi.mine.model

/**
 * Equality and hashCode compare both parts.
 */
data class baseInfo(
    val base: BaseSet,
    val contact: ContactSet
    )
