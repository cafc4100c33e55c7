/*
 * Holds a name with its text and background colors, all strings.
 */
package com.eltevo.hi.mine.model

data class MapInfo(val name: String,val text_color: String, val background_color: String)
