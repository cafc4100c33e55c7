/*
 * Shows a list of album images and opens a full-screen image viewer over them when one is tapped.
 * The owner fills the list through refreshItemWithModel, which swaps in a new list and redraws
 * every cell. The owner must also set context before any tap, because the viewer popup is built
 * from it. onAttachedToRecyclerView keeps the hosting list, so the viewer's callback can find the
 * on-screen cell for whichever image it is showing.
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
import com.eltevo.hi.home.model.DynamicItemAlbumModel

class DynamicImageAdapter : RecyclerView.Adapter<DynamicImageAdapter.DynamicImageHolder>() {

    /**
     * Starts empty rather than null, so getItemCount returns 0 and binding needs no null check
     * before the first refresh.
     */
    var album: List<DynamicItemAlbumModel> = emptyList()

    /**
     * Must be assigned before the first tap, since the viewer popup is built from it; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    class DynamicImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Kept so the viewer callback can look up cells by adapter position. That callback reads it
     * with !!, so taps only work once the adapter is attached.
     */
    var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicImageHolder {
        // Inflated with no parent, so the layout params on the root of the XML are not applied.
        val itemView = View.inflate(parent.context, R.layout.user_detail_image_item, null)
        return DynamicImageHolder(itemView)
    }

    override fun onBindViewHolder(holder: DynamicImageHolder, position: Int) {
        // Guards the lookup so a position past the end of album leaves the image unchanged instead
        // of throwing.
        if (position < this.album.size) {
            val model = this.album.get(position)
            holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView).setImageURI(model.img_url)
        }
        val headerImageView = holder.itemView.findViewById<SimpleDraweeView>(R.id.headerImageView)
        // A new listener is set on every bind, so a recycled cell opens the viewer at the position
        // it was last bound to. The viewer gets every album URL; for example, tapping cell 2 of 5
        // opens on the third image, with all five swipeable.
        headerImageView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignore repeated taps within 800 ms
                val now = System.currentTimeMillis()
                if (now - headerImageView.lastClickTime > 800 || headerImageView is Checkable) {
                    headerImageView.lastClickTime = now
                    XPopup.Builder(context)
                        .navigationBarColor(android.R.color.transparent)
                        .asImageViewer(headerImageView, position, album.map { it.img_url }, { popupView, position ->
                            val view = recyclerView!!.layoutManager?.findViewByPosition(position)?.findViewById<SimpleDraweeView>(R.id.headerImageView)
                            // Points the viewer back at the cell of the image it is on.
                            popupView.updateSrcView(view) },
                            ImageLoader()
                        ).show()
                }
            }

        })


    }

    override fun getItemCount(): Int {
        return album.size
    }

    /**
     * Replaces the whole list and redraws all cells; no diffing is done.
     */
    fun refreshItemWithModel(model: List<DynamicItemAlbumModel>) {
        this.album = model
        this.notifyDataSetChanged()
    }
}
