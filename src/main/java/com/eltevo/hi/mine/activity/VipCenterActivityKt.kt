/*
 * App id that VipCenterActivity uses to create and register its WeChat API.
 */
package com.eltevo.hi.mine.activity

val APP_ID = "YOUR_WECHAT_APP_ID"
