/*
 * Turns a string into a QR code Bitmap with ZXing. The short overload fills in UTF-8, the highest
 * error-correction level "H", a margin of 2 and black on white. The full overload copies only the
 * non-empty settings into encode hints, then maps the BitMatrix one pixel at a time into an
 * ARGB_8888 bitmap.
 */
package com.eltevo.hi.common.util

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QRCodeUtil {

    /**
     * 创建二维码图片
     *
     * @param content 字符串内容
     * @param width 图片宽度【单位：px】
     * @param height 图片高度【单位：px】
     */
    fun createQRCodeBitmap(content: String?, width: Int, height: Int): Bitmap? {
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE)
    }

    fun createQRCodeBitmap(content: String?, width: Int, height: Int,
                                   character_set: String?, error_correction: String?, margin: String?,
                                   color_black: Int, color_white: Int): Bitmap? {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) return null
        // 宽和高>=0
        if (width < 0 || height < 0) return null

        // Only WriterException is caught, and it leads to a null return; any other exception
        // thrown by encoding or bitmap creation reaches the caller.
        try {
            // 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象
            val hints = Hashtable<EncodeHintType, String?>()

            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // A null or empty setting is left out of the hints, so ZXing uses its own default
                // for it.
                hints[EncodeHintType.CHARACTER_SET] = character_set
            }

            // 容错率设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints[EncodeHintType.MARGIN] = margin
            }
            // 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象
            val matrix =
                QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)

            // 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值
            val pixels = IntArray(width * height)
            // Pixels are stored row by row: at width 300, point x=5, y=2 goes to index 2*300+5 =
            // 605. Only width×height cells of the matrix are read.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    // bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        // 黑色色块像素设置
                        pixels[y * width + x] = color_black
                    } else {
                        // 白色色块像素设置
                        pixels[y * width + x] = color_white
                    }
                }
            }

            // 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象
            var bitmap: Bitmap? = null
            // ARGB_8888 takes 4 bytes per pixel, so a 300×300 code costs 360,000 bytes, and the
            // pixel array costs the same again.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
        }

        return null
    }
}
