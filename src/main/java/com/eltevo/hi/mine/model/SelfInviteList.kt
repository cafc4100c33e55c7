/*
 * One invited user's record, where every field, including sex and invite_status, is a String.
 */
package com.eltevo.hi.mine.model

data class SelfInviteList(val invite_at : String,val sex : String,val user_id : String,val nick : String,val invite_status : String,val avatar : String)
