/*
 * Shows the user's album images in a grid, followed by an "add" tile while there are fewer than 8
 * images. refreshImageAdapterView fills imageList and rebuilds imageUriList from it in the same
 * order, so the two lists share indexes. In edit mode, tapping an image's remove button puts that
 * album's id into deletedIds and drops the entry from both lists. Tapping the add tile opens the
 * Matisse picker from the fragment, and tapping an image opens an XPopup viewer that pages through
 * imageUriList. The context and fragment properties must be set before any tile is tapped.
 */
package com.eltevo.hi.mine.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ImageLoader
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.model.MineAlbum
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

class UserAlbumAdapter : RecyclerView.Adapter<UserAlbumAdapter.ImageHolder>() {
    lateinit var context: Context
    /**
     * When true, every image tile shows its remove button; the add tile never does.
     */
    var edit: Boolean = false
    lateinit var fragment: Fragment
    /**
     * Collects the ids of albums removed in edit mode; nothing in this adapter clears it.
     */
    var deletedIds: MutableList<Int> = mutableListOf()
    //专辑对象集合
    var imageList: MutableList<MineAlbum> = mutableListOf()
    /**
     * Holds the URL of each entry in imageList at the same index, and the image viewer pages
     * through it.
     */
    var imageUriList: MutableList<String> = mutableListOf()
    /**
     * Keeps the RecyclerView so the viewer callback can find the tile that matches the page being
     * shown.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }
    internal lateinit var recyclerView: RecyclerView

    //创建item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view: View = View.inflate(parent.context, R.layout.mine_user_album_item, null)
        return ImageHolder(view)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // The button is hidden first because holders are reused, so a tile that was an image must
        // not keep a visible button when it is bound as the add tile.
        holder.itemView.findViewById<ImageView>(R.id.removeAlbumImageView).visibility = View.GONE
        if (edit && position < imageList.size) {
            holder.itemView.findViewById<ImageView>(R.id.removeAlbumImageView).visibility = View.VISIBLE
        }
        // Any position past the last image is the add tile, for example position 3 when there are
        // 3 images.
        if (position >= imageList.size) {
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageResource(R.mipmap.icon_3_tjtpy)
        } else {
            val item = imageList[position]
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(Uri.parse(item.img_url))
        }
        // Taps on the same view less than 800 ms apart are ignored, and lastClickTime is kept for
        // each view.
        val time: Long = 800 //设置点击时间间隔
        holder.itemView.findViewById<ImageView>(R.id.removeAlbumImageView).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val currentClickTime = System.currentTimeMillis() //获取点击时间
                    //判断是否快速点击，Checkable控件不受限制
                    if (currentClickTime - this@apply.lastClickTime > time || this@apply is Checkable
                    ) {
                        //记录点击时间
                        this@apply.lastClickTime = currentClickTime

                        // The id goes into deletedIds before the item is dropped. imageList and
                        // imageUriList are removed at the same index so they stay aligned.
                        deletedIds.add(imageList[position].id)
                        imageList.removeAt(position)
                        imageUriList.removeAt(position)
                        // The listeners capture the position from bind time, so every holder is
                        // rebound here to give the shifted tiles new positions.
                        notifyDataSetChanged()
                    }
                }
            })
        }
        holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val currentClickTime = System.currentTimeMillis() //获取点击时间
                    //判断是否快速点击，Checkable控件不受限制
                    if (currentClickTime - this@apply.lastClickTime > time
                        || this@apply is Checkable
                    ) {
                        //记录点击时间
                        this@apply.lastClickTime = currentClickTime
                        // The add tile opens the picker, and an image tile opens the full-screen
                        // viewer at its own index.
                        if (position >= imageList.size) {
                           selectImage()
                        } else {
                            XPopup.Builder(this@UserAlbumAdapter.context)
                                .asImageViewer(this@apply,position, imageUriList, OnSrcViewUpdateListener { popupView, position ->
                                    //如果作用于RecyclerView，position是对应的RecyclerView的position
                                    //popupView是当前弹窗的ImageViewerPopupView
                                    val snapshotView = recyclerView.getChildAt(position).findViewById<SimpleDraweeView>(R.id.headerImageView)
                                    popupView.updateSrcView(snapshotView) //更新srcView
                                }, ImageLoader())
                            .show()
                        }
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        // With 3 images this returns 4 (3 images and the add tile); with 8 or more it returns the
        // image count, so there is no add tile.
        return if (imageList.size < 8) {
            imageList.size + 1
        } else {
            imageList.size
        }
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun refreshImageAdapterView(list: List<MineAlbum>) {
        /**
         * The passed list becomes imageList itself, not a copy, so later removals act on the
         * caller's list object.
         */
        imageList = list as MutableList<MineAlbum>
        imageUriList.clear()
        if (imageList.size > 0){
            for (item: MineAlbum in imageList){
                imageUriList.add(item.img_url)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only as many images as keep the total at 8 may be picked, for example 3 when 5 exist, and
     * the result goes back to the fragment under request code 201.
     */
    internal fun selectImage() {
        Matisse.from(fragment)
            .choose(MimeType.ofImage())
            .maxSelectable(8 - imageList.size)
            .spanCount(4)
            .imageEngine(GlideEngine())
            .forResult(201)
    }
}
