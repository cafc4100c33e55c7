/*
 * Empty subclass of JPush's JCommonService that adds nothing to the inherited behaviour.
 */
package com.eltevo.hi.push.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
