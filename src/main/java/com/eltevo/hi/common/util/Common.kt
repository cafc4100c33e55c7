/*
 * Prepares images for upload: startUploadParamList compresses each Uri with Luban and hands the
 * resulting files to a callback, and buildUploadParamList turns a file list into multipart form
 * parts led by a ufor field carrying the type. The compressed files from the callback can be
 * passed straight to buildUploadParamList.
 */
package com.eltevo.hi.common.util

import android.net.Uri
import com.forjrking.lubankt.Luban
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object Common {
    /**
     * 准备建造的文件上传表单
     * @param pathList 压缩后的文件目录
     */
    fun buildUploadParamList(pathList: List<File>, type: String = "album"): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("ufor", type)
        // Parts are named by position, so three files become file[0], file[1] and file[2].
        for ((index,item) in pathList.withIndex()){
            val fileRq = item.asRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
            builder.addFormDataPart(
                "file[$index]",
                item.name,
                fileRq
            )
        }
        return builder.build().parts
    }

    // 压缩图片，全部完成后回调压缩后的文件列表
    fun startUploadParamList(pathList: List<Uri>, block: (returnList: List<File>) -> Unit){
        var compressedFiles: MutableList<File> = mutableListOf()
        for((index,item) in pathList.withIndex()){
            Luban.with()
                .load(item) // 传入要压缩的图片
                .ignoreBy(2048) // 忽略不压缩图片的大小
                .compressObserver {
                    // The callback fires once the count of compressed files reaches the input
                    // size; files appear in the order compression finishes, and if any compression
                    // fails the callback never runs.
                    onSuccess = { file ->
                        compressedFiles.add(file)
                        if(compressedFiles.size == pathList.size){
                            block(compressedFiles)
                        }
                    }
                    onError = { _, _ ->
                        ToastUtil.dismissLoadingView()
                        ToastUtil.showCenter(
                            AppUtil.appContext,
                            "图片压缩错误，请稍后再试"
                        )
                    }
                }.launch()
        }
    }
}
