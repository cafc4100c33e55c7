/*
 * One settings entry: status is a String, while vip is an Int.
 */
package com.eltevo.hi.mine.model

data class Setting (val name :String,val desc : String,val column : String,val status : String,val vip : Int)
