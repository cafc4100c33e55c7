/*
 * Holds one right's name, description and icon as non-null strings.
 */
package com.eltevo.hi.mine.model

data class RightItem(val name :String,val desc: String,val icon : String)
