/*
 * Immutable holder for a user's display fields: id, avatar, online value, nickname and its color,
 * base_str and live_city, all fixed once built.
 */
package com.eltevo.hi.dynamic.model

data class DynamicDetailInfoModel(val user_id: String,
                                  val avatar: String,
                                  val online: Int,
                                  val nick: String,
                                  val nick_color: String,
                                  val base_str: String,
                                  val live_city: String)
