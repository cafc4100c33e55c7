/*
 * Wraps a non-null list of SelfInviteList records, one per invited user.
 */
package com.eltevo.hi.mine.model

data class SelfInvite(val user_list : List<SelfInviteList>)
