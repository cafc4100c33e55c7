// Stand-in for ARouter's route annotation (the served arouter-api needs the APK's dex files, which
// the Robolectric host has none of): marks an activity as the target of a path.
package com.alibaba.android.arouter.facade.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)
