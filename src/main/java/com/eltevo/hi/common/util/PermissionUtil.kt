/*
 * Wraps the runtime-permission flow around a single permission string. Callers start a request,
 * test one permission with checkPermission, and on denial call showPermissionDialog. That dialog
 * names the permission and can send the user to this app's system settings page.
 */
package com.eltevo.hi.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication

object PermissionUtil {
    fun checkRequestPermission(
        activity: Activity,
        perms: Array<String>,
        requestCode: Int
    ) {
        // The user's answer comes back through the activity's onRequestPermissionsResult with this
        // requestCode, so callers must handle it there.
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    /**
     * 对话框提示用户权限缺少
     */
    fun showPermissionDialog(context: Context, perm:String){
        // Both storage permissions share one label. Any permission not listed gives an empty name,
        // so the message then names no permission.
        val perm_name = when(perm){
            Manifest.permission.CAMERA -> "相机"
            Manifest.permission.READ_PHONE_STATE -> "电话"
            Manifest.permission.WRITE_CALENDAR -> "日历"
            Manifest.permission.READ_EXTERNAL_STORAGE -> "存储"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
            Manifest.permission.GET_ACCOUNTS -> "联系人"
            Manifest.permission.ACCESS_COARSE_LOCATION -> "位置信息"
            else -> ""
        }
        XPopup.Builder(context)
            .navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asConfirm("温馨提示", "未获得您的"+ perm_name + "使用权限，请在\n应用权限设置中打开权限。","在想想","确定",{
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI makes the settings screen open on this app's own details page.
                intent.data = Uri.parse("package:" + context.getPackageName())
                context.startActivity(intent)
            },null,false, R.layout.register_sex_pop).show()
    }

    /**
     * @return 有相应权限时返回true，否则返回false
     */
    fun checkPermission(perm: String): Boolean {
        // Uses the application context, so this can be called without an Activity. Every result
        // other than granted, including an app-op denial, gives false.
        return PermissionChecker.checkSelfPermission(
            BaseApplication.context,
            perm
        ) == PermissionChecker.PERMISSION_GRANTED
    }

}
