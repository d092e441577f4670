/*
 * Builds a title bar in code: a row holding the title text, with an optional back text placed in
 * front of it.
 */
package com.example.basekt.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basekt.R

/**
 * A screen's title bar. The title is the activity's title (its label) until setTitle changes it.
 */
class TopBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Declared before init so that it exists when init adds it; a context that is not an activity
     * leaves the title empty.
     */
    private val titleView = barText((context as? Activity)?.title)

    init {
        setBackgroundResource(R.color.top_bar)
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 lets the title take whatever width the back text leaves.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /** Adds a back button at the left and returns it, for the caller's click. */
    fun addLeftBackBtn(): View = barText("返回").also { addView(it, 0) }

    /**
     * Shared by the title and the back text; the padding is 32 pixels on each side.
     */
    private fun barText(text: CharSequence?) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        textSize = 18f
        setPadding(32, 32, 32, 32)
    }
}
