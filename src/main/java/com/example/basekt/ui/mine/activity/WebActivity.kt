/*
 * Shows a titled page. The title comes from the TITLE extra, and when a URL extra is given, the
 * content is a WebView loading it.
 */
package com.example.basekt.ui.mine.activity

import android.webkit.WebView
import android.widget.LinearLayout
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.utils.TITLE
import com.example.basekt.base.utils.TopBar
import com.example.basekt.base.utils.URL

/** A page: the title is the "title" extra, and the "url" extra, when handed, is shown. */
class WebActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_plain

    override fun initDataAndView() {
        findViewById<TopBar>(R.id.TopBar).apply {
            setTitle(intent.getStringExtra(TITLE))
            addLeftBackBtn().setOnClickListener { finish() }
        }
        intent.getStringExtra(URL)?.let {
            // The WebView is appended after PlainRoot's existing children; with no URL extra, the
            // page shows only the bar.
            findViewById<LinearLayout>(R.id.PlainRoot).addView(WebView(this).apply { loadUrl(it) })
        }
    }
}
