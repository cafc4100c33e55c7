/*
 * Shows up to three chosen image URIs in a RecyclerView, followed by one add cell while fewer than
 * three are held. getItemCount decides whether that trailing cell exists, and onBindViewHolder
 * treats any position at or past imageList.size as the add cell, showing a fixed icon and hiding
 * the remove button. Tapping the add cell opens the Matisse picker for the free slots, which is 3
 * minus imageList.size. Tapping a picture opens an XPopup viewer over imageList, and the remove
 * button deletes that entry and redraws every cell. The context field must be set before any view
 * is created, and it must be an Activity before the picker opens.
 */
package com.eltevo.hi.login.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ImageLoader
import com.eltevo.hi.common.util.lastClickTime
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

/**意见反馈页面的相册列表的适配器*/
class FeedbackAlbumAdapter : RecyclerView.Adapter<FeedbackAlbumAdapter.ImageHolder>() {

    //上下文
    lateinit var context: Context

    //列表
    private lateinit var recyclerView: RecyclerView

    //列表
    var imageList = mutableListOf<Uri>()


    //加载列表
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept so that the viewer callback can find the on-screen cell for the page it is showing.
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /** 创建ViewHold*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
        ImageHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_view_register_image, parent, false)
        )

    /** 视图逻辑添加*/
    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // 设置头像为同一张，删除按钮隐藏
        if (position >= imageList.size) {
            // A position equal to imageList.size is the add cell; for example, with two images it
            // is position 2.
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView)
                .setImageResource(R.mipmap.icon_3_tjtpy)
            holder.itemView.findViewById<ImageView>(R.id.removeImageView).visibility = View.GONE
        } else {
            val uri = imageList[position]
            //头像加载
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(uri)
            holder.itemView.findViewById<ImageView>(R.id.removeImageView).visibility = View.VISIBLE
        }

        //删除
        holder.itemView.findViewById<ImageView>(R.id.removeImageView).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()
                    // A tap that comes 800 ms or less after the last accepted tap on this same
                    // view is ignored, unless the view implements Checkable, in which case every
                    // tap passes.
                    if ((currentTime - this@apply.lastClickTime) > 800 || this@apply is Checkable) {
                        this@apply.lastClickTime = currentTime
                        //去除列表
                        imageList.removeAt(position)
                        //刷新列表
                        notifyDataSetChanged()
                    }
                }
            })
        }

        //跳转点击
        holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    val currentTime = System.currentTimeMillis()
                    if ((currentTime - this@apply.lastClickTime) > 800 || this@apply is Checkable) {
                        this@apply.lastClickTime = currentTime

                        // This is the same boundary used in binding, so the add cell opens the
                        // picker and a picture cell opens the viewer.
                        if (position >= imageList.size) {
                            //选择相册图片
                            selectImage()
                        } else {
                            //查看大图
                            XPopup.Builder(context)
                                .asImageViewer(
                                    this@apply,
                                    position,
                                    imageList,
                                    { popupView, position ->
                                        //定位当前动画View
                                        if (position < recyclerView.childCount) {
                                            // childCount counts only attached child views, so the
                                            // viewer's page index is used as a child index only
                                            // below that count; otherwise the viewer's source view
                                            // is not updated.
                                            val view = recyclerView.getChildAt(position)
                                                .findViewById<SimpleDraweeView>(R.id.headerImageView)
                                            //绑定position的动画
                                            popupView.updateSrcView(view)
                                        }
                                    },
                                    ImageLoader()
                                ).show()
                        }
                    }
                }
            })
        }

    }

    /** 普通的holder*/
    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /** 返回数据*/
    override fun getItemCount(): Int {
        // One extra add cell is counted while under three: 2 images give 3 items with position 2
        // as the add cell, and 3 images give exactly 3 items with none.
        return if (imageList.size < 3) {
            imageList.size + 1
        } else {
            imageList.size
        }
    }

    /** 添加相册的list*/
    fun refreshImageAdapterView(list: List<Uri>) {
        // New URIs are appended, so earlier picks stay; a full redraw follows because the add
        // cell's position moves.
        imageList.addAll(list)
        //刷新列表
        notifyDataSetChanged()
    }

    /** 选择相册图片*/
    private fun selectImage() {
        //选择相册
        Matisse.from(context as Activity)
            .choose(MimeType.ofImage())
            .maxSelectable(3 - imageList.size)
            .spanCount(4)
            .imageEngine(GlideEngine())
            .forResult(201)
    }


}
