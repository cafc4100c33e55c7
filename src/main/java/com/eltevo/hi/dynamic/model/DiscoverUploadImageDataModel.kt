/*
 * Immutable value holding an image URL string and a resource id string, compared by both.
 */
package com.eltevo.hi.dynamic.model

data class DiscoverUploadImageDataModel(val img_url: String, val resource_id: String) {
}
