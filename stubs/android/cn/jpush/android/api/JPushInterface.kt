// Stand-in for JPush's JPushInterface: the push service and its servers can't be had here. The alias
// the app binds to the signed-in user is only kept in memory (read it through JPushInterface.alias).
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    /** The alias currently bound, or null after deleteAlias / before any setAlias. */
    @JvmStatic
    var alias: String? = null
        private set

    /** Binds [alias] to this device (sequence is the caller's request number, unused here). */
    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
    }

    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) {
        alias = null
    }
}
