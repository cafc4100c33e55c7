/*
 * Sets process-wide state once for the app: a companion initializer registers the default header
 * and footer that SmartRefreshLayout builds, and onCreate publishes the application and its
 * context through static fields before setting up ARouter, Hawk and Fresco.
 */
package com.eltevo.hi.application

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BaseApplication : Application() {

    companion object {
        /**
         * Lateinit, assigned only in onCreate; reading it or context earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: Application
        lateinit var context :Context

        /**
         * Runs when the companion is first loaded, so the creators are registered before any
         * refresh layout is inflated.
         */
        init {
            //设置全局的Header构建器
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(android.R.color.darker_gray, android.R.color.white);//全局设置主题颜色
                ClassicsHeader(context).setDrawableSize(20f) //指定为经典Header
            }
            //设置全局的Footer构建器
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context).setDrawableSize(20f)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        application = this
        context = this.applicationContext

        ARouter.init(this)


        Hawk.init(this).build()

        Fresco.initialize(this)
    }
}
