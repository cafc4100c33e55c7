/*
 * Carries one listed user's profile, with album entries and tags.
 */
package com.eltevo.hi.mine.model

/**
 * Apart from album and tags, every field is a String, including age, vip_is, online and user_id,
 * so no field is typed Boolean or Int.
 */
data class MeetingUser(
    val nick: String, val avatar: String, val under_line: String, val super_show: String,
    val sex: String, val age: String, val profession: String, val stature: String,
    val live_location: String, val live_city: String, val vip_is: String, val vip_level: String,
    val real_is: String, val goddess_is: String, val base_str: String, val base_str_short: String,
    val online: String, val user_id: String, val distance_str: String, val nick_color: String,
    val album: List<UserMeetingAlbum>, val tags: List<String>
)
