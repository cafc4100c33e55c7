/*
 * Data class holding the online and real_is integers plus location text.
 */
package com.eltevo.hi.message.model

data class PrivateChateDetailModel(
    val online: Int,
    val location: String,
    val real_is: Int,
)
