// Stand-in for ARouter: a small router. It finds the target of a path among the activities that
// the manifest declares, by their @Route annotation, and starts it with the extras given.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route

class ARouter private constructor() {

    companion object {
        private val router = ARouter()
        private lateinit var app: Application

        @JvmStatic
        fun init(application: Application) {
            app = application
        }

        @JvmStatic
        fun getInstance(): ARouter = router
    }

    private val routes: Map<String, Class<*>> by lazy {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
        (info.activities ?: emptyArray()).mapNotNull {
            try {
                val cls = Class.forName(it.name)
                cls.getAnnotation(Route::class.java)?.let { route -> route.path to cls }
            } catch (e: ClassNotFoundException) {
                null
            }
        }.toMap()
    }

    /** Extras come in through the intent; nothing is injected into fields. */
    fun inject(target: Any) {}

    fun build(path: String) = Postcard(path)

    inner class Postcard(val path: String) {
        val extras = Bundle()

        fun with(bundle: Bundle?): Postcard {
            bundle?.let { extras.putAll(it) }
            return this
        }

        fun withString(key: String, value: String?): Postcard {
            extras.putString(key, value)
            return this
        }

        /** Starts the activity routed to the path; an unknown path starts nothing and gives null. */
        fun navigation(context: Context? = null, requestCode: Int = -1): Any? {
            val cls = routes[path] ?: return null
            val from = context ?: app
            val intent = Intent(from, cls).putExtras(extras)
            if (from is Activity && requestCode >= 0) {
                from.startActivityForResult(intent, requestCode)
            } else {
                if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                from.startActivity(intent)
            }
            return cls
        }
    }
}
