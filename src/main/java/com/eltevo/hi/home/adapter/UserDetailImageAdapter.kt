/*
 * Shows a user's album images and opens a full-screen, swipeable viewer that starts at the tapped
 * one. album is null until refreshItemWithModel supplies a list, and context must be set before
 * any tap. Attaching to a RecyclerView stores it, so the viewer can track which on-screen cell
 * matches the image it is showing.
 */
package com.eltevo.hi.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ImageLoader
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.model.UserDetailAlbumModel

class UserDetailImageAdapter : RecyclerView.Adapter<UserDetailImageAdapter.UserDetailImageHolder>() {

    /**
     * Null until the first refresh. getItemCount then returns 0, so no cell is bound or tapped
     * while it is null.
     */
    var album: List<UserDetailAlbumModel>? = null

    /**
     * Must be assigned before the first tap, since the viewer popup is built from it; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    class UserDetailImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Kept for the viewer callback, which reads it with !!, so taps only work after the adapter is
     * attached.
     */
    var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDetailImageHolder {
        // Inflated with no parent, so the layout params on the root of the XML are not applied.
        val itemView = View.inflate(parent.context, R.layout.user_detail_image_item, null)
        return UserDetailImageHolder(itemView)
    }

    override fun onBindViewHolder(holder: UserDetailImageHolder, position: Int) {

        this.album?.let {
            val model = it[position]
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(model.img_url)
        }
        val headerImageView = holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView)
        // Rebound on every bind, so the captured position always matches the cell's current data.
        // The viewer receives all album URLs; for example, tapping position 1 of 4 opens on the
        // second image, with all four swipeable.
        headerImageView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignore repeated taps within 800 ms
                val now = System.currentTimeMillis()
                if (now - headerImageView.lastClickTime > 800 || headerImageView is Checkable) {
                    headerImageView.lastClickTime = now
                    XPopup.Builder(context)
                        .navigationBarColor(android.R.color.transparent)
                        .asImageViewer(headerImageView, position, album!!.map { it.img_url }, { popupView, position ->
                            val view = recyclerView!!.layoutManager?.findViewByPosition(position)?.findViewById<SimpleDraweeView>(R.id.headerImageView)
                            // Points the viewer at the cell for the image now shown.
                            // findViewByPosition returns null when that cell is not laid out, for
                            // example when it is scrolled off screen.
                            popupView.updateSrcView(view) },
                            ImageLoader()
                        ).show()
                }
            }

        })


    }

    override fun getItemCount(): Int {
        return album?.count() ?: 0
    }

    /**
     * Replaces the whole list and redraws all cells; no diffing is done.
     */
    fun refreshItemWithModel(model: List<UserDetailAlbumModel>) {
        this.album = model
        this.notifyDataSetChanged()
    }
}
