/*
 * Holds a rank label's colour, text and font as strings.
 */
package com.eltevo.hi.mine.model

data class RankUser(
    val color:String,
    val text:String,
    val font:String
)
