/*
 * Stand-in for the cardslider library's copy of ViewPager2 (see com.github.islamkhsh.CardSliderAdapter): it hands the
 * paging to the served androidx ViewPager2 that it holds.
 */
package com.github.islamkhsh.viewpager2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

open class ViewPager2(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = androidx.viewpager2.widget.ViewPager2(context)

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var adapter: RecyclerView.Adapter<*>?
        get() = pager.adapter
        set(value) {
            pager.adapter = value
        }

    var currentItem: Int
        get() = pager.currentItem
        set(value) {
            pager.currentItem = value
        }

    fun registerOnPageChangeCallback(callback: OnPageChangeCallback) {
        pager.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                callback.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = callback.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = callback.onPageScrollStateChanged(state)
        })
    }

    abstract class OnPageChangeCallback {
        open fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        open fun onPageSelected(position: Int) {}

        open fun onPageScrollStateChanged(state: Int) {}
    }
}
