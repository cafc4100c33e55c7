/*
 * Holds a tag name with its text and background colours.
 */
package com.eltevo.hi.mine.model

/**
 * Colours are plain strings, and nothing here checks their format.
 */
data class expectTag(
    val name: String,
    val text_color: String,
    val background_color: String
    )
