/*
 * Shows the phone number handed in the PHONE extra under a top bar with a back button. With no
 * extra, the content stays empty.
 */
package com.example.basekt.ui.mine.activity

import android.widget.TextView
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.utils.PHONE
import com.example.basekt.base.utils.TopBar

/** 修改密码: shows the "phone" it is handed. */
class ChangePasswordActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_plain

    override fun initDataAndView() {
        findViewById<TopBar>(R.id.TopBar).addLeftBackBtn().setOnClickListener { finish() }
        findViewById<TextView>(R.id.PlainContent).text = intent.getStringExtra(PHONE)
    }
}
