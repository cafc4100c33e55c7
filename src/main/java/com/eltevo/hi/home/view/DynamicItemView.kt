/*
 * Shows one feed post in a ConstraintLayout and fills it from a DynamicItemModel: author header
 * with online badge, text, a three-column image grid, location, time, like and comment counts, and
 * a greeting button. The host must set activityContext before calling refreshViewWithModel,
 * because that method hands the context to the image adapter. refreshViewWithModel also stores the
 * model that every click handler reads later. Taps on the card, text, grid or comment icon open
 * the post detail route with the model id, and the header opens the author's profile. Likes, and
 * deletes from the options popup, go back to the host through the callbacks set with
 * setClickZanBlock and setClickDeleteBlock.
 */
package com.eltevo.hi.home.view

import android.content.Context
import android.graphics.Outline
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.dp
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.adapter.DynamicImageAdapter
import com.eltevo.hi.home.model.DynamicItemModel
import com.eltevo.hi.login.view.DiscoverOptionsPopView

class DynamicItemView: ConstraintLayout  {
    /**
     * Stays null until the first refreshViewWithModel, so a handler that fires before then falls
     * back to its default id or does nothing.
     */
    public var itemModel : DynamicItemModel? = null
    /**
     * refreshViewWithModel reads this. If it is not assigned before the first refresh, that call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var activityContext : Context
    /**
     * Called only from the popup's confirm action in deleteOption, and only for the signed-in
     * user's own post, with the post id parsed to Int.
     */
    private var clickDeleteBlock : ((id:Int)->Unit)? = null
    /**
     * One adapter is created on first use and kept for the life of this view; each refresh only
     * gives it a new image list.
     */
    val dynamicImageAdapter : DynamicImageAdapter by lazy {
        DynamicImageAdapter()
    }

    /**
     * Called with no arguments when the like icon is tapped. This view does not change the icon or
     * count itself, so the host has to refresh it with an updated model.
     */
    private var clickZanBlock : (()->Unit)? = null

    public fun getClickZanBlock() : (()->Unit)? {
        return clickZanBlock
    }
    public fun setClickZanBlock(block:(()->Unit)?) {
        clickZanBlock = block
    }

    public fun getClickDeleteBlock() : (( dynamicId : Int)->Unit)? {
        return clickDeleteBlock
    }
    public fun setClickDeleteBlock(block: ((dynamicId:Int)->Unit)?) {
        clickDeleteBlock = block
    }


    /**
     * Inflating with this as root attaches the layout's views directly. drawUI and initListener must
     * run after this, since both look views up by id.
     */
    constructor(context: Context) : super(context) {
        View.inflate(
            getContext(),
            R.layout.item_view_dynamic,
            this
        )
        drawUI()
        initListener()
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML with attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(
            getContext(),
            R.layout.item_view_dynamic,
            this
        )
        drawUI()
        initListener()
    }
    private fun drawUI() {
        // The outline is taken from the view's current width and height with a 5dp corner radius,
        // so the rounding follows whatever size the badge is laid out at.
        findViewById<View>(R.id.onlineView).setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, view!!.height, 5f.dp)
            }
        })
        findViewById<View>(R.id.onlineView).setClipToOutline(true)
    }

    /**
     * Each branch sets visibility both ways, so nothing from an earlier model stays on screen when
     * the same view is refreshed again.
     */
    public fun refreshViewWithModel(model: DynamicItemModel) {
        this.itemModel = model
        findViewById<SimpleDraweeView>(R.id.dynamicHeaderImageView).setImageURI(model.user_info?.avatar)
        // Without user_info, both the author header and the greeting button are hidden.
        if(model.user_info == null) {
            findViewById<ConstraintLayout>(R.id.dynamicTopContentView).visibility = View.GONE
            findViewById<TextView>(R.id.hiTextView).visibility = View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.dynamicTopContentView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.hiTextView).visibility = View.VISIBLE
            if (model.user_info.online == 1) {
                findViewById<View>(R.id.onlineView).visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.onlineView).visibility = View.GONE
            }
            findViewById<TextView>(R.id.dynamicNickTextView).text = model.user_info.nick
            findViewById<TextView>(R.id.baseStrTextView).text = model.user_info.base_str

        }


        // Empty content hides the text view, so it takes no space.
        if (model.cont.isNotEmpty() && model.cont.length > 0) {
            findViewById<TextView>(R.id.dynamicContentTextView).text = model.cont
            findViewById<TextView>(R.id.dynamicContentTextView).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.dynamicContentTextView).visibility = View.GONE
        }

        dynamicImageAdapter.context = this.activityContext
        // The layout manager and adapter are set again on every refresh. With 3 columns, 4 images
        // lay out as one full row plus one image in a second row.
        findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).layoutManager = GridLayoutManager(getContext(),3)
        findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).adapter = dynamicImageAdapter
        val imageList = model.album
        // A null album and an empty album both hide the grid; only a non-empty list is passed to
        // the adapter.
        if(imageList != null) {
            if(imageList.isNotEmpty()){
                findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).visibility = View.VISIBLE
                dynamicImageAdapter.refreshItemWithModel(imageList)
            }else {
                findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).visibility = View.GONE
            }
        }else {
            findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).visibility = View.GONE
        }

        if(model.location == null) {
            // A missing location shows this fixed placeholder text instead of leaving the old
            // value.
            findViewById<TextView>(R.id.locationTextView).text = "保密"
        }else{
            findViewById<TextView>(R.id.locationTextView).text = model.location.location
        }

        findViewById<TextView>(R.id.pastTimeTextView).text = model.post_at
        // Only is_zan == 1 shows the liked icon; every other value shows the not-liked icon.
        if(model.is_zan == 1) {
            findViewById<ImageView>(R.id.zanImageView).setImageResource(R.mipmap.icon_1_yzh)
        }else {
            findViewById<ImageView>(R.id.zanImageView).setImageResource(R.mipmap.icon_1_wdz)
        }
        findViewById<TextView>(R.id.zanTextView).text = model.num_zan.toString()
        findViewById<TextView>(R.id.cmtTextView).text = model.num_cmt

        // This must come after the user_info branch above, which may have made the button visible.
        // Ids are compared as strings, so the numeric user id is converted first.
        if (model.user_info?.user_id == ManagerUser.getUserId().toString()) {
            findViewById<TextView>(R.id.hiTextView).visibility = View.GONE
        }
        if(model.say_hi) {
            findViewById<TextView>(R.id.hiTextView).text = "私信"
            findViewById<TextView>(R.id.hiTextView).textSize = 5f.dp
        }else{
            findViewById<TextView>(R.id.hiTextView).text = "Hi"
            findViewById<TextView>(R.id.hiTextView).textSize = 6f.dp
        }
    }

    private fun initListener() {
        // Each click listener ignores repeated taps within 800 ms
        findViewById<ConstraintLayout>(R.id.dynamicItemView).let {
            it.setOnClickListener {
                // For example, a tap at 0 ms passes, a tap at 500 ms is ignored because 500 is not
                // over 800, and a tap at 900 ms passes. Checkable views skip the throttle.
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    RouterUtil.jumpPushActivity("/app/DynamicActivity","dynamicId",itemModel?.id ?: "")
                }
            }
        }
        findViewById<TextView>(R.id.dynamicContentTextView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    RouterUtil.jumpPushActivity("/app/DynamicActivity","dynamicId",itemModel?.id ?: "")
                }
            }
        }

        // Every finger lift on the grid opens the detail page, with no throttle. Returning false
        // leaves the event to the RecyclerView, so its own scrolling and child clicks still work.
        findViewById<RecyclerView>(R.id.dynamicImageRecyclerView).setOnTouchListener { v, event ->
            if(v == findViewById<RecyclerView>(R.id.dynamicImageRecyclerView) && event.action == MotionEvent.ACTION_UP){
                RouterUtil.jumpPushActivity("/app/DynamicActivity","dynamicId",itemModel?.id ?: "")
            }

            false
        }
        findViewById<ImageView>(R.id.cmtImageView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    RouterUtil.jumpPushActivity("/app/DynamicActivity","dynamicId",itemModel?.id?:"")
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.dynamicTopContentView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    // The profile opens only when the post's user_id differs from the signed-in
                    // user, and it is opened with the id from user_info.
                    if(itemModel?.user_id != ManagerUser.getUserId().toString()) {
                        itemModel?.user_info?.user_id?.let { userId -> RouterUtil.junPushDetailActivity(userId) }
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.reportImageView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    // The same popup covers deleting your own post and reporting someone else's;
                    // deleteOption picks which one.
                    deleteOption()
                }
            }
        }

        findViewById<ImageView>(R.id.zanImageView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()
                    clickZanBlock?.invoke()
                }
            }
        }

        findViewById<TextView>(R.id.hiTextView).let {
            it.setOnClickListener {
                if (System.currentTimeMillis() - it.lastClickTime > 800L || it is Checkable) {
                    it.lastClickTime = System.currentTimeMillis()

                    // Opens a private chat with the author's id and nick; nothing happens while
                    // the model or its user_info is null.
                    itemModel?.let { itm ->
                        itm.user_info?.let { user ->
                            RongImInit.instance.jumpToPrivateChatActivity(getContext(),user.user_id,user.nick)
                        }
                    }

                }
            }
        }
    }
    /**
     * The popup title depends on ownership when it is shown. The confirm action checks ownership
     * again against itemModel when it runs. isDestroyOnDismiss makes each call build a new popup
     * instead of reusing one.
     */
    public fun deleteOption() {
        try{
            val optionsPopView = DiscoverOptionsPopView(getContext())
            if(itemModel?.user_id == ManagerUser.getUserId().toString()) {
                optionsPopView.deleteViewTitle("删除")
            }else{
                optionsPopView.deleteViewTitle("举报")
            }
            XPopup.Builder(getContext())
                .navigationBarColor(android.R.color.transparent)
                .isDestroyOnDismiss(true)
                .asCustom(optionsPopView).show()

            optionsPopView.sureButtonBlock = {
                if(itemModel?.user_id == ManagerUser.getUserId().toString()) {
                    // A missing id becomes "0". A non-numeric id would throw from parseInt when
                    // confirm runs, which is outside the try block around the popup setup.
                    clickDeleteBlock?.invoke(Integer.parseInt(itemModel?.id ?: "0"))
                }else{
                    // The report route gets the source tag and the post id as strings; a missing
                    // id is sent as "0".
                    val bundle = Bundle()
                    bundle.putString("from","discover")
                    bundle.putString("from_id",itemModel?.id ?: "0")
                    RouterUtil.jumpPushActivity("/app/ReportActivity", bundle)
                }
            }
        }catch (e: Exception) {
            // Any failure while building or showing the popup is only logged, so the tap has no
            // visible effect.
            Log.d("LOGLOG",e.toString())
        }

    }
}
