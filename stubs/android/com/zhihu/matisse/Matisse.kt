// Stand-in for Matisse (com.zhihu.matisse): the library is not served by any reachable registry.
// Picking goes through the system picker: forResult() starts ACTION_GET_CONTENT for the chosen MIME types
// (multiple allowed when maxSelectable > 1); obtainResult() reads the Uris back from the result Intent.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.zhihu.matisse.engine.ImageEngine
import java.util.EnumSet

enum class MimeType(val mime: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/x-ms-bmp"), WEBP("image/webp");

    companion object {
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)
    }
}

class Matisse private constructor(private val activity: Activity?, private val fragment: Fragment?) {
    companion object {
        fun from(activity: Activity) = Matisse(activity, null)
        fun from(fragment: Fragment) = Matisse(null, fragment)

        /** The picked Uris: clipData items, else data.data (empty when there's nothing). */
        fun obtainResult(data: Intent?): MutableList<Uri> {
            val out = mutableListOf<Uri>()
            if (data == null) return out
            val clip = data.clipData
            if (clip != null) for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { out.add(it) }
            if (out.isEmpty()) data.data?.let { out.add(it) }
            return out
        }
    }

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(this, mimeTypes)

    class SelectionCreator internal constructor(private val matisse: Matisse, private val types: Set<MimeType>) {
        private var max = 1

        fun maxSelectable(n: Int) = apply { max = n }
        fun spanCount(n: Int) = apply { }
        fun imageEngine(engine: ImageEngine) = apply { }

        fun forResult(requestCode: Int) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .setType(if (types.all { it.mime.startsWith("image/") }) "image/*" else "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types.map { it.mime }.toTypedArray())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1)
            @Suppress("DEPRECATION")
            matisse.fragment?.startActivityForResult(intent, requestCode)
                ?: matisse.activity?.startActivityForResult(intent, requestCode)
        }
    }
}
