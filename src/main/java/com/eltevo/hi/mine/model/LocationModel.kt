/*
 * Holds address parts as mutable, nullable strings. Each part defaults to an empty string rather
 * than null, so a no-argument instance can be built and filled in later.
 */
package com.eltevo.hi.mine.model

data class LocationModel(
    var addr: String? = "",
    var country: String? = "",
    var province: String? = "",
    var city: String? = "",
    var district: String? = "",
    var street :String? = "",
    var adcode: String? = "",
    var town: String? = "",
)
