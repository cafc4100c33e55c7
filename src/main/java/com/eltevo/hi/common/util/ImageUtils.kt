package com.eltevo.hi.common.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.FileNotFoundException

object ImageUtils {

    /**
     * 保存图片到图库（已适配 Android 10+）
     *
     * @param context 上下文
     * @param bitmap 要保存的Bitmap
     * @return 保存成功返回 true，否则返回 false
     */
    fun saveBitmap2Gallery(context: Context, bitmap: Bitmap): Boolean {
        // On Android 10 and above the row is inserted with empty values, so MediaStore picks the
        // name and location itself; below that, insertImage writes the file and row in one call
        // and returns null when either fails.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()

            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: return false
            val fos = context.contentResolver.openOutputStream(uri) ?: return false
            fos.use {//自动关闭
                // Quality 100 is the highest JPEG quality. `use` closes the stream even if
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } else {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "title", "desc") != null
        }
    }

    /**
     * openOutputStream can throw FileNotFoundException when the new URI cannot be opened for
     * writing.
     */
    @Throws(FileNotFoundException::class)
    fun saveBitmap2Gallery2(context: Context, bitmap: Bitmap): Boolean {
        val displayName = System.currentTimeMillis().toString()
        //图片存储到相册的相对路径，没有表示在Picture目录下
        val relativePath = Environment.DIRECTORY_DCIM + "/Camera"

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH and IS_PENDING exist only from Android 10, so older versions insert
            // without them.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            values.put(MediaStore.MediaColumns.IS_PENDING, true)
        }

        // 插入数据库，生成URI
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false

        // 保存文件
        val fos = context.contentResolver.openOutputStream(uri) ?: return false
        val saved = fos.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }

        // 更新数据库状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // IS_PENDING hides the half-written file from other apps. It must be cleared only
            // after the stream is closed, or the image stays hidden.
            values.put(MediaStore.MediaColumns.IS_PENDING, false)
            context.contentResolver.update(uri, values, null, null)
        }

        return saved
    }
}
