/*
 * Gives every screen a shared frame: activity_base supplies a toolbar, a content slot and a base
 * view, and the subclass's own layout is inflated into the content slot. onCreate fixes the setup
 * order: routing injection, layout, toolbar and status bar, a hidden load-result overlay, then the
 * initConfig, initListener and initData hooks in that order. Helper methods let subclasses adjust
 * the toolbar and where the content sits. A touch override hides the soft keyboard when the user
 * taps outside the focused EditText.
 */
package com.eltevo.hi.base.activity

import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.AppUtil
import com.eltevo.hi.common.view.LoadResultView

import kotlinx.android.synthetic.main.activity_base.*
import kotlinx.android.synthetic.main.view_tool_bar.view.*

abstract class BaseActivity : AppCompatActivity() {

    // Layout resource id of the subclass's own content; it is inflated as a child of contentView.
    abstract fun getContentView(): Int

    open fun initConfig() {
    }

    open fun initListener() {
    }

    open fun initData() {
    }

    // Assigned in onCreate before the hooks run, so subclasses can use it from initConfig onward.
    lateinit var loadResultView: LoadResultView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before any hook, so routed fields are already filled when initConfig or
        // initData reads them.
        ARouter.getInstance().inject(this)

        //设置布局
        setContentView(R.layout.activity_base)
        //加载内容部分
        LayoutInflater.from(this)
            .inflate(getContentView(), contentView)

        //设置toolbar
        setToolBarHeight(getToolBarHeight())
        setToolBarViewBackGroundColor(Color.parseColor("#FF191919"))

        //设置状态栏
        AppUtil.setStatusBarClear(this)
        // Passing null installs the default back action, onBackPressed.
        setToolBarBackViewBlock(null)

        loadResultView = LoadResultView(this)
        loadResultView.dismissLoadResultView()
        // It is added after the content, so it draws above it, and it starts dismissed.
        baseView.addView(loadResultView)

        initConfig()

        initListener()

        initData()

        // The activity is registered with ActivityManager only after all three hooks have
        // returned.
        ActivityManager.instance.addActivity(this)
    }

    /***************************状态栏 样式设置 */

    fun setToolBarHeight(height: Int) {
        toolBarView.layoutParams.height = height
        // A height of 0 also sets the toolbar to GONE, so it takes no space at all.
        if (height == 0) {
            toolBarView.visibility = View.GONE
        }
    }

    fun getToolBarHeight(): Int {
        //获取actionbar的高度
        var actionBarHeight = 0
        val tv = TypedValue()
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
            // The toolbar height is the action bar size plus the status bar height; for example,
            // 168 px plus 72 px gives 240. If either one is not found, it adds nothing.
            actionBarHeight += TypedValue.complexToDimensionPixelSize(
                tv.data, resources.displayMetrics
            )
        //加上状态栏的高度
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            actionBarHeight + resources.getDimensionPixelSize(resourceId)
        } else actionBarHeight
    }

    fun setToolBarViewBackGroundColor(color: Int) {
        toolBarView.setBackgroundColor(color)
    }

    /***************************内容布局 设置面板 */

    fun refreshContentViewLayout(isTop: Boolean) {
        val mCLayoutParams: ConstraintLayout.LayoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
        // When true, the content's top is pinned to the base view's top, so it lies under the
        // toolbar. When false, the content starts below the toolbar.
        if (isTop) {
            mCLayoutParams.topToTop = R.id.baseView
        } else {
            mCLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            mCLayoutParams.topToBottom = R.id.toolBarView
        }
        contentView.layoutParams = mCLayoutParams
    }

    /***************************右侧按钮 设置面板 */

    fun setToolBarViewRightButtonText(title: String) {
        toolBarView.setRightButtonText(title)
    }

    fun setToolBarViewRightButtonBlock(block: () -> Unit) {
        toolBarView.rightButtonBlock = block
    }


    /***************************back区域 设置面板 */

    fun setToolBarBackViewHidden(isHide: Boolean) {
        if (isHide) {
            toolBarView.backView.visibility = View.GONE
        } else {
            toolBarView.backView.visibility = View.VISIBLE
        }
    }

    fun setToolBarBackViewBlock(block: (() -> Unit)?) {
        // A null block falls back to onBackPressed.
        toolBarView.backViewBlock = block ?: { onBackPressed() }
    }

    /*************************标题**********************/
    fun setToolBarNickTitleText(title: String){
        toolBarView.nickTitleView.text = title
    }

    /***************************点击区域 隐藏面板 */

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // This check runs only on ACTION_DOWN, so moves and lifts are never examined.
        if (ev != null &&
            ev.action == MotionEvent.ACTION_DOWN
        ) {
            /*隐藏软键盘*/
            val v: View? = currentFocus

            if (isShouldHideInput(v, ev)) {
                hideKeyboard(v?.windowToken)
            }
        }
        // The event is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(ev)
    }

    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null &&
            v is EditText
        ) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left: Int = leftTop.get(0)
            val top: Int = leftTop.get(1)
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            // The bounds are in window coordinates and the comparisons are strict. For an EditText
            // at (100,200) sized 300×80, a touch at (50,220) lies outside and gives true, and so
            // does a touch exactly at x=100.
            return !(event.x > left &&
                    event.x < right && event.y > top &&
                    event.y < bottom)
        }
        // If nothing has focus, or the focused view is not an EditText, the keyboard is left
        // alone.
        return false
    }

    fun hideKeyboard(token: IBinder?) {
        val inputMethodManager: InputMethodManager =
            this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS does not hide a keyboard that the user opened explicitly.
        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
