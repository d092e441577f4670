/*
 * A plain service-description screen; the back button added to its top bar finishes the activity
 * when pressed.
 */
package com.example.basekt.ui.mine.activity

import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.utils.TopBar

/** 服务说明 */
class ServiceDescriptionActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_plain

    override fun initDataAndView() {
        findViewById<TopBar>(R.id.TopBar).addLeftBackBtn().setOnClickListener { finish() }
    }
}
