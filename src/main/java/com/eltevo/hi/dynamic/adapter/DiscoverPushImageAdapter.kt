/*
 * Shows the chosen image URIs in a grid-like list, with an extra add tile at the end while fewer
 * than nine are chosen. Tapping the add tile opens the Matisse image picker for the remaining
 * slots, and the host's result comes back through refreshImageAdapterView. Tapping an image opens
 * an XPopup viewer over the same list, and its remove button drops that image.
 */
package com.eltevo.hi.dynamic.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ImageLoader
import com.eltevo.hi.common.util.singleClick
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import kotlinx.android.synthetic.main.discover_push_item.view.*

class DiscoverPushImageAdapter :
    RecyclerView.Adapter<DiscoverPushImageAdapter.DiscoverPushImageHolder>() {
    // Must hold an Activity before any tile is tapped, since selectImage casts it and the viewer
    // is built on it.
    lateinit var context: Context
    // Kept from attach so the viewer callback can find the thumbnail under the image now shown.
    private lateinit var recyclerView: RecyclerView
    var imageList: MutableList<Uri> = mutableListOf()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverPushImageHolder {
        val view = View.inflate(parent.context, R.layout.discover_push_item, null)
        return DiscoverPushImageHolder(view)
    }

    override fun onBindViewHolder(holder: DiscoverPushImageHolder, position: Int) {
        // Positions past the last image are the add tile: placeholder icon and no remove button.
        if (position >= imageList.size) {
            holder.itemView.discoverHeaderImageView.setImageResource(R.mipmap.icon_0_sczp)
            holder.itemView.discoverRemoveImageView.visibility = View.GONE
        } else {
            val uri = imageList[position]
            holder.itemView.discoverHeaderImageView.setImageURI(uri)
            holder.itemView.discoverRemoveImageView.visibility = View.VISIBLE
        }
        holder.itemView.discoverRemoveImageView.singleClick {
            imageList.removeAt(position)
            notifyDataSetChanged()
        }
        holder.itemView.discoverHeaderImageView.singleClick {
            if (position >= imageList.size) {
                //选择图片
                selectImage()
            } else {
                XPopup.Builder(context)
                    .asImageViewer(this, position, imageList, { popupView, index ->
                        if (index < recyclerView.childCount) {
                            val view =
                                recyclerView.getChildAt(index).discoverHeaderImageView
                            popupView.updateSrcView(view)
                        }
                    }, ImageLoader())
                    .show()
            }
        }
    }

    override fun getItemCount(): Int {
        // With 3 images the count is 4, three images plus the add tile; at 9 the add tile is
        // dropped.
        if (imageList.size < 9) {
            return imageList.size + 1
        } else {
            return imageList.size
        }
    }

    fun refreshImageAdapterView(list: List<Uri>) {
        // Appends rather than replaces, so new picks join the current images.
        imageList.addAll(list)
        notifyDataSetChanged()
    }

    class DiscoverPushImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun selectImage() {
        Matisse.from(context as Activity)
            .choose(MimeType.ofImage())
            .maxSelectable(9 - imageList.size)
            .spanCount(4)
            .imageEngine(GlideEngine())
            .forResult(201)
    }
}
