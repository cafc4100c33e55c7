package com.eltevo.hi.home.model

/**
 * A post's place: its name, and "lat,lon" as the post sent it.
 */
data class DynamicItemLocationModel(val location: String, val coordinate: String)
