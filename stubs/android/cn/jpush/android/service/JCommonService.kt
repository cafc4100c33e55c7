// Stand-in for JPush's JCommonService: the push service can't be had here. A plain, unbound Service
// the app subclasses so its manifest entry resolves.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
