/*
 * Share payload that pairs a Url value with title, text and avatar strings.
 */
package com.eltevo.hi.mine.model

data class Share(val url : Url,val title : String,val text : String,val avatar : String )
