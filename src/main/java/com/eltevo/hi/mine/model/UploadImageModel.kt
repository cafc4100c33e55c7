/*
 * Describes one uploaded image; resource_id is its only field that can be reassigned after
 * construction.
 */
package com.eltevo.hi.mine.model

data class UploadImageModel(
        val img_url: String?,
        val is_real: Int,
        val name: String?,
        val path: String?,
        var resource_id: Int,
        val usefor: String?
)
