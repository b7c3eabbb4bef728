/*
 * ViewPager that ignores all touch input and changes pages only from code. It can advance by
 * itself on a timer driven by a Handler message loop. Each SCROLL_MESSAGE calls scrollOnce, which
 * wraps past the last page back to the first, and then posts the next message after animInterval.
 * An optional transformer stacks pages in place with scaling and fading. A callback reports each
 * automatic page change.
 */
package com.bravoto.betting.core.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.bravoto.betting.core.R

import java.lang.ref.WeakReference
import kotlin.math.absoluteValue

class AppNonSwipableViewPager : ViewPager, ViewPager.PageTransformer {
    private var mCallback: ViewPagerScrolledCallback? = null
    /**
     * A val fixed to RIGHT, so scrollOnce always moves forward.
     */
    private val direction: DIRECTION = DIRECTION.RIGHT
    private var animInterval: Long = 0

    /**
     * Null until the no-argument startAutoScroll creates it.
     */
    private var mHandler: Handler? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    enum class DIRECTION {
        LEFT,
        RIGHT
    }

    private fun evokeCallback(position: Int) {
        mCallback?.let {
            it.onPageScrolled(position)
        }
    }

    /**
     * The !! calls require the no-argument startAutoScroll to have run first. Otherwise,
     * startAutoScroll(Int) or a scroll message would throw here.
     */
    private fun sendScrollMessage(delayTimeInMillis: Long) {
        /** remove messages before, keeps one message is running at most  */
        mHandler!!.removeMessages(SCROLL_MESSAGE)
        mHandler!!.sendEmptyMessageDelayed(SCROLL_MESSAGE, delayTimeInMillis)
    }

    fun enableViewTransformations() {
        setPageTransformer(true, this)
    }

    fun getAnimInterval(): Long {
        return animInterval
    }

    /**
     * Never intercepting or consuming touches, together with onTouchEvent below, keeps users from
     * swiping between pages.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // size the pager to the height of its first child
        // Without a child the first measure stands. The child's measured height becomes the
        // pager's exact height.
        val firstChild: View = getChildAt(0) ?: return
        firstChild.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(firstChild.measuredHeight, MeasureSpec.EXACTLY))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Resets any earlier transform and then offsets translationX against the pager's own slide.
     * With width 1000 and offset 0.5, translationX is -500. Pages at a full offset or more are
     * hidden.
     */
    protected fun applyOffsetTransform(page: View, offset: Float) {
        val width = page.width
        page.rotationX = 0.0f
        page.rotationY = 0.0f
        page.rotation = 0.0f
        page.scaleX = 1f
        page.scaleY = 1f
        page.pivotX = 0.0f
        page.pivotY = 0.0f
        page.translationY = 0.0f
        page.translationX = -width * offset
        page.alpha = if (offset <= -1f || offset >= 1f) 0.0f else 1f

        /** disable moving pages by touch event  */
        page.isEnabled = false
    }

    /**
     * Pages to the right keep scale 1. Pages to the left shrink by 1+offset, with a floor of 0.5.
     * For offset -0.3 the scale is 0.7 and translationX is 1000*0.3*0.25 = 75. For offset -0.6 the
     * scale clamps to 0.5.
     */
    protected fun applyScaleAndPivot(view: View, offset: Float) {
        val height = view.height
        val width = view.width
        var scaleFactor: Float = if (offset > 0f) 1f
            else (1f + offset).absoluteValue
        scaleFactor = clampToMin(scaleFactor, .5f)

        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.pivotX = (width * .5f)
        view.pivotY = (height * .5f)
        // This replaces the translationX set by applyOffsetTransform, because transformPage calls
        // this method second.
        view.translationX = if (offset > 0f) width * offset else -width * offset * .25f
    }

    fun scrollOnce() {
        var currentItem: Int = getCurrentItem()
        var nextItem: Int
        // Needs an adapter set. With zero or one page there is nothing to scroll to.
        val count: Int = adapter!!.count
        if (count <= 1) {
            return
        }

        nextItem = if (this.direction == DIRECTION.LEFT) --currentItem else ++currentItem
        // Wraps around: with count 3 and current item 2, the next item is 3, which equals count
        // and becomes 0.
        if (nextItem < 0) {
            nextItem = count - 1
        } else if (nextItem == count) {
            nextItem = 0
        }
        setCurrentItem(nextItem, true)
        evokeCallback(nextItem)
    }

    fun setAnimInterval(animInterval: Long) {
        this.animInterval = animInterval
    }

    fun setCallback(mCallback: ViewPagerScrolledCallback) {
        this.mCallback = mCallback
    }

    /**
     * Reads the interval from resources and replaces any earlier handler with a new one, then
     * schedules the first scroll after that interval.
     */
    fun startAutoScroll() {
        animInterval =
            context.resources.getInteger(R.integer.default_transition_duration).toLong()
        mHandler = AnimationHandler(this)
        sendScrollMessage(animInterval)
    }

    /**
     * The delay applies only to the first scroll. Later scrolls use animInterval.
     */
    fun startAutoScroll(delayTimeInMillis: Int) {
        sendScrollMessage(delayTimeInMillis.toLong())
    }

    fun stopAutoScroll() {
        // Removes the pending message, which ends the self-reposting loop. Safe to call before any
        // start.
        mHandler?.removeMessages(SCROLL_MESSAGE)
    }

    override fun transformPage(page: View, pos: Float) {
        applyOffsetTransform(page, pos)
        applyScaleAndPivot(page, pos)
    }

    interface ViewPagerScrolledCallback {
        fun onPageScrolled(currentPosition: Int)
    }

    /**
     * Holds the pager weakly, so queued messages do not keep it alive. After each scroll it posts
     * the next message, which keeps the loop going. The no-argument Handler constructor binds to
     * the creating thread's looper.
     */
    class AnimationHandler : Handler {
        private val autoScrollViewPager: WeakReference<AppNonSwipableViewPager>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                SCROLL_MESSAGE -> {
                    val autoScrollViewPager: AppNonSwipableViewPager? =
                        this.autoScrollViewPager.get()
                    if (autoScrollViewPager != null) {
                        autoScrollViewPager.scrollOnce()
                        autoScrollViewPager.sendScrollMessage(autoScrollViewPager.getAnimInterval())
                    }
                }
                else -> {
                }
            }
        }

        constructor(autoScrollViewPager: AppNonSwipableViewPager) : super() {
            this.autoScrollViewPager = WeakReference(autoScrollViewPager)
        }
    }

    companion object {
        /**
         * Message id shared by sendScrollMessage, stopAutoScroll and AnimationHandler.
         */
        const val SCROLL_MESSAGE = 0

        protected fun clampToMin(value: Float, minValue: Float): Float {
            return if (value < minValue) minValue else value
        }
    }
}
