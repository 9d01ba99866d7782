/*
 * Stand-in for the cardslider library's CardSliderViewPager (see CardSliderAdapter): the pager, plus an optional
 * auto slide to the next card every few seconds.
 */
package com.github.islamkhsh

import android.content.Context
import android.util.AttributeSet

import com.github.islamkhsh.viewpager2.ViewPager2

class CardSliderViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager2(context, attrs) {

    private val autoSlide = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 0) currentItem = (currentItem + 1) % count
            postDelayed(this, autoSlideMillis)
        }
    }
    private var autoSlideMillis = 0L

    /**
     * Seconds between two slides; zero or less stops sliding.
     */
    fun setAutoSlideTime(seconds: Long) {
        removeCallbacks(autoSlide)
        autoSlideMillis = seconds * 1000
        if (autoSlideMillis > 0) postDelayed(autoSlide, autoSlideMillis)
    }
}
