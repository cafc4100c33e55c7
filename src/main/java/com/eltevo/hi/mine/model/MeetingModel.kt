/*
 * Groups user items, site ranks, self invite and share info together.
 */
package com.eltevo.hi.mine.model

data class MeetingModel(val items: List<MeetingUser>, val site_rank: List<RankUser>,val self_invite: SelfInvite, val share_info: ShareInfo)
