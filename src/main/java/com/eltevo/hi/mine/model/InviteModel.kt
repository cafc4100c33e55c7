/*
 * Groups base invite info, the user's own invite, a RankUser list and share info. All four are
 * required and non-null.
 */
package com.eltevo.hi.mine.model

data class InviteModel(
    val base_info: BaseInviteInfo,
    val self_invite: SelfInvite,
    val rule_info: List<RankUser>,
    val share_info: ShareInfo
)
