/*
 * Bundles a Share with separate link and qrcode strings.
 */
package com.eltevo.hi.mine.model

data class ShareInfo(val share : Share,val link : String,val qrcode :String)
