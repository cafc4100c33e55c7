/*
 * Gathers app-wide helpers that reach the system through the application context held by
 * BaseApplication: status bar styling with ImmersionBar, version name lookup, MD5 hex digests,
 * device identifiers, clipboard copy, package checks and bar height. The version name and the IMEI
 * are kept in fields of this singleton after they are first read, so later calls skip the system
 * lookups. deviceId prefers the Android ID and falls back to getImei, which depends on
 * PermissionUtil reporting the phone-state permission as granted.
 */
package com.eltevo.hi.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.eltevo.hi.application.BaseApplication
import java.security.MessageDigest

object AppUtil {
    /**
     * Read from BaseApplication.context on every access rather than stored here.
     */
    val appContext: Context
        get() {
            return BaseApplication.context
        }

    /**
     * 设置当前状态栏全屏
     */
    fun setStatusBarFullScreen(activity: Activity) {
        ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    /**
     * 设置当前状态栏透明
     */
    fun setStatusBarClear(activity: Activity) {
        ImmersionBar.with(activity).statusBarColor(android.R.color.transparent).init()
    }

    private var versionName: String? = null

    /**
     * 获取应用版本号
     */
    fun getVersionName(): String {
        // Cached in versionName after the first lookup; a null or empty value triggers another
        // package query on the next call.
        if (TextUtils.isEmpty(versionName)) {
            try {
                val packageInfo = appContext.packageManager
                    .getPackageInfo(appContext.packageName, PackageManager.GET_PERMISSIONS)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return versionName!!
    }

    fun md5(str: String): String {
        //生成一个MD5加密数字签名
        val md5 = MessageDigest.getInstance("MD5")
        //获取MD5加密后的数字签名(byte数组)，数组是128位的位数组，所以数组为16位
        val result = md5.digest(str.toByteArray())
        println("result" + result.size)
        return toHex(result)
    }

    /**
     * Each byte is masked with 0xff to get 0 to 255 before formatting, so byte -1 gives 255 and
     * "ff", and byte 10 gives "a", padded to "0a"; a 16-byte MD5 digest therefore yields 32 hex
     * characters.
     */
    private fun toHex(byteArray: ByteArray): String {
    //转换为十六进制字符串
        val stringBuilder = StringBuilder()
        for(i in byteArray){
            val iValue: Int = i.toInt()
            val iAnd = iValue and 0xff
            val hexString = Integer.toHexString(iAnd)
            if(hexString.length == 1){
                stringBuilder.append("0")
                stringBuilder.append(hexString)
            }else{
                stringBuilder.append(hexString)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * 返回设备ID，优先返回androidId，为空时返回IMEI
     */
    val deviceId: String
        @SuppressLint("HardwareIds")
        get() {
            // A null Android ID becomes an empty string, so one isEmpty check sends both cases to
            // getImei.
            var id: String? = androidId
            if (id == null) {
                id = ""
            }
            return if (id.isEmpty()) getImei() else id
        }
    //获取 androidID
    val androidId: String?
        get() = Settings.System.getString(BaseApplication.context.contentResolver, "android_id")

    //缓存的 IMEI
    private var imei: String? = null
    //需动态申请 Manifest.permission.READ_PHONE_STATE 权限
    @SuppressLint("HardwareIds")
    fun getImei(): String{
        // Without the permission it returns an empty string and caches nothing, so a call after
        // the grant still queries the telephony service; a null device ID is stored as an empty
        // string and is not read again.
        return if(!PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)){
            ""
        }else imei ?: run {
            val manager: TelephonyManager = BaseApplication.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imei = manager.deviceId
            if(imei == null) imei = ""
            imei!!
        }
    }

    /**
     * 复制到剪贴板
     *
     * @param str
     * @param display 是否提示
     */
    fun copy(str: String, display: Boolean = true) {
        // The clip is set only when the service is a ClipboardManager, but the toast shows
        // whenever display is true.
        val clipboard = appContext.getSystemService("clipboard")
        val clipData = ClipData.newPlainText("copy", str)
        if (clipboard is ClipboardManager) {
            clipboard.setPrimaryClip(clipData)
        }

        if (display) ToastUtil.short(BaseApplication.context, "已复制到粘贴板")
    }

    /**
     * 判断APP是否安装
     *
     * @param pkgName /
     * @return true 已安装
     */
    fun isPkgInstalled(pkgName: String): Boolean {
        var packageInfo = try {
            BaseApplication.context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    //获取通知栏和标注栏的高度
    fun getTitleBarAndActionBarHeight(): Int{
        var mTitleBarHeight =0
        //获取当前页面主题样式
        var attrs = intArrayOf(android.R.attr.actionBarSize)
        // The action bar size comes from the theme attribute, or 0 when it is not defined; the
        // status bar height is added only when the system dimen resource is found.
        var values = appContext.obtainStyledAttributes(attrs)
        mTitleBarHeight += values.getDimension(0, 0f).toInt()
        values.recycle()
        //状态栏高度
        var resourceId = appContext.resources.getIdentifier("status_bar_height","dimen","android")
        if(resourceId > 0){
             //返回以像素为单位的尺寸，由资源id指定
            mTitleBarHeight += appContext.resources.getDimensionPixelSize(resourceId)
        }
        return mTitleBarHeight
    }
}
