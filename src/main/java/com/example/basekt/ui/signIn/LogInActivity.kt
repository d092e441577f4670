/*
 * The login screen. It sends the typed phone and password to LogInViewModel and, when code 1
 * arrives, opens MainActivity at the tab the caller chose and closes itself.
 */
package com.example.basekt.ui.signIn

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.INDEX
import com.example.basekt.base.utils.LOGIN_INDEX
import com.example.basekt.ui.MainActivity

/**
 * 登录: LOGIN_INDEX 1 (cart) or 2 (mine) sends MainActivity back to tab INDEX 3 or 4.
 */
class LogInActivity : BaseActivity<LogInViewModel>() {
    override fun layoutId() = R.layout.activity_log_in

    override fun initDataAndView() {
        // Both fields are read at click time.
        findViewById<View>(R.id.LogInButton).setOnClickListener {
            viewModel.logIn(
                findViewById<EditText>(R.id.LogInPhone).text.toString(),
                findViewById<EditText>(R.id.LogInPassword).text.toString()
            )
        }
    }

    override fun handleEvent(msg: Message) {
        super.handleEvent(msg)
        if (msg.code == 1) {
            // INDEX is LOGIN_INDEX plus 2, so a missing extra gives 2. finish keeps back from
            // returning to the login screen.
            startActivity(Intent(this, MainActivity::class.java).putExtra(INDEX, intent.getIntExtra(LOGIN_INDEX, 0) + 2))
            finish()
        }
    }
}
