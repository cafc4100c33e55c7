/*
 * Pairs a count with a possibly null list of official messages.
 */
package com.eltevo.hi.mine.model

data class OfficialMessageModel(
    val count:Int,
    val items:List<OfficialMessage>?
)
