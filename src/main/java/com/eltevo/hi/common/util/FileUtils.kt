/*
 * Manages app folders under external storage and file operations on them: creating the camera and
 * thumbnail folders, recursive deletion, copying, moving, listing by modification time and
 * resolving a content Uri to a file path. moveFile drives the copy path through copyDir, which
 * recurses into subfolders and hands single files to copyFile or copyFileToDir; the source is
 * deleted with deleteFile only after every copy succeeds. The helpers report failure through a
 * false return or null instead of throwing.
 */
package com.eltevo.hi.common.util

import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object FileUtils {
    // 相机拍摄保存目录
    @JvmStatic
    val XM_CAMERA = Environment.getExternalStorageDirectory().absolutePath + "/hi/Camera/"

    // 缩略图目录
    @JvmStatic
    val XM_CAMERA_THUMBNAIL: String = XM_CAMERA + "Thumbnail/"

    // 图片文件夹
    val XM_IMAGE = Environment.getExternalStorageDirectory().absolutePath + "/hi/image/"

    /**
     * The folder paths are built from the external storage root when this object loads and end in
     * a slash; mkdirs creates the folder and missing parents on demand, and a failure is not
     * reported, so the returned File may not exist.
     */
    fun getCameraThumbnail(): File {
        var file = File(XM_CAMERA_THUMBNAIL)
        if(!file.exists()){
            file.mkdirs()
        }
        return file
    }

    fun getCameraFile(): File {
        var file = File(XM_CAMERA)
        if(!file.exists()){
            file.mkdirs()
        }
        return file
    }

    /**
     * 根据文件最后修改时间进行排序，最新的在前
     */
    private fun sortFileByLRU(path: String): MutableList<File> {
        val fileList: MutableList<File> = getSubFiles(path)
        // The comparator reverses the natural order: a file changed at 100 against one changed at
        // 200 gives 1, so the newer file sorts first.
        fileList.sortWith { file, newFile ->
            if (file.lastModified() < newFile.lastModified()) {
                1
            } else if (file.lastModified() == newFile.lastModified()) {
                0
            } else {
                -1
        }
        }
        return fileList
    }

    @JvmStatic
    fun deleteFile(file: File) {
        if (file.exists()) { //判断文件是否存在
            if (file.isFile) { //判断是否是文件
                file.delete() //删除文件
            } else if (file.isDirectory) { //否则如果它是一个目录
                // Children are deleted depth-first before the folder itself, since a directory can
                // only be removed once it is empty.
                val files = file.listFiles() //声明目录下所有的文件 files[];
                if (files != null) {
                    for (i in files.indices) { //遍历目录下所有的文件
                        this.deleteFile(files[i]) //把每个文件用这个方法进行迭代
                    }
                }
            }
            file.delete() //删除文件夹
        }
    }

    /**
     * Returns an empty list when the path is not a directory; null entries from listFiles are
     * skipped.
     */
    private fun getSubFiles(parentPath: String): ArrayList<File> {
        val list = ArrayList<File>()
        val f = File(parentPath)
        if (f.isDirectory) {
            val files = f.listFiles()
            for (file in files!!.asList()) {
                if (file != null) {
                    list.add(file)
                }
            }
        }
        return list
    }

    /**
     * 复制文件夹
     *
     * @param srcDir  源文件夹
     * @param destDir 目标文件夹
     * @return boolean
     */
    private fun copyDir(srcDir: String, destDir: String): Boolean {
        val srcFile = File(srcDir)
        if (!srcFile.exists()) {
            return false
        } else if (srcFile.isDirectory) {
            // Copying stops at the first failed entry and returns false, leaving whatever was
            // already copied in place.
            val fileList: Array<File> = srcFile.listFiles()
            val destFile = File(destDir)
            if (!destFile.exists()) {
                destFile.mkdirs()
            }
            for (file in fileList) {
                val temp = if (file.isDirectory) {
                    copyDir(file.path + "/", File(destDir, file.getName()).path + "/")
                } else {
                    copyFile(file.path, File(destDir, file.getName()).path)
                }
                if (!temp) {
                    return false
                }
            }
        } else {
            // A plain file source is copied into destDir under its own name rather than treating
            // destDir as the target file path.
            return copyFileToDir(srcDir, destDir)
        }
        return true
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件路径
     * @param destFile 文件复制到目标地址
     * @return true 文件复制成功，false 文件复制失败
     */
    private fun copyFile(srcFile: String, destFile: String): Boolean {
        var byteread = 0
        try {
            // use closes both streams even when opening the output or a write fails.
            FileInputStream(srcFile).use { `is`: InputStream ->
                FileOutputStream(destFile).use { os: OutputStream ->
                    val buffer = ByteArray(1024)
                    // read returns -1 at end of stream, which ends the loop; only the bytes
                    // actually read are written.
                    while (`is`.read(buffer).also { byteread = it } > 0) {
                        os.write(buffer, 0, byteread)
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 复制文件到文件夹
     *
     * @param srcFile 源文件路径
     * @param destDir 目标文件夹路径
     * @return true 复制成功，false 复制失败
     */
    private fun copyFileToDir(srcFile: String, destDir: String): Boolean {
        var byteread = 0
        val file = File(destDir)
        if (!file.exists()) {
            // If a parent folder is missing, mkdir creates nothing, opening the output then fails
            // and the method returns false.
            file.mkdir()
        }
        val srcName = File(srcFile).getName()
        // For source /a/b.jpg and destDir /c the target is /c/b.jpg.
        val destFile = "$destDir/$srcName"
        try {
            FileInputStream(srcFile).use { `is`: InputStream ->
                FileOutputStream(destFile).use { os: OutputStream ->
                    val buffer = ByteArray(1024)
                    while (`is`.read(buffer).also { byteread = it } > 0) {
                        os.write(buffer, 0, byteread)
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * 移动文件到指定目录
     *
     * @param srcFile 源文件路径
     * @param destDir 目标目录
     * @return true 移动成功，false 移动失败
     */
    fun moveFile(srcFile: String, destDir: String?): Boolean {
        var isSuccess = false
        if (destDir == null) {
            return false
        } else {
            // The source is removed only after the whole copy succeeds; a null destDir or a failed
            // copy leaves it untouched.
            isSuccess = copyDir(srcFile, destDir)
            if (!isSuccess) {
                return false
            } else {
                deleteFile(File(srcFile))
            }
        }
        return true
    }

    /**
     * 根据  Uri转化为文件路径
     */
    fun uri2File(uri: Uri?, activity: Activity?): File? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // Returns null when uri or activity is null, the query gives no cursor, no row or no DATA
        // column or value. Otherwise it builds a File from the DATA column of the first row.
        if (uri != null) {
            val actualimagecursor = activity?.contentResolver?.query(uri, proj, null, null, null)
            if (actualimagecursor != null) {
                val columnIndex = actualimagecursor.getColumnIndex(proj[0])
                val actual_image_path: String? = if (actualimagecursor.moveToFirst() && columnIndex >= 0)
                    actualimagecursor.getString(columnIndex) else null
                actualimagecursor.close()
                return actual_image_path?.let { File(it) }
            } else {
                actualimagecursor?.close()
            }
        }
        return null
    }
}
