/*
 * Logs in and keeps the session. It checks both fields, calls LogIn behind the loading dialog, and
 * stores the returned keys for later calls.
 */
package com.example.basekt.ui.signIn

import com.blankj.utilcode.util.SPUtils
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.USER_ID
import com.example.basekt.base.utils.USER_KEY

class LogInViewModel : BaseViewModel() {
    /** Stores the userkey and UserId that the server hands out, then posts code 1. */
    fun logIn(phone: String, password: String) {
        if (phone.isBlank() || password.isBlank()) {
            defUI.toastEvent.value = "请输入手机号和密码"
            return
        }
        // it is data when data is an object, otherwise the whole answer. Failures only toast and
        // do not post code 0.
        launchJSONrGo({ myService.LogIn(phone, password) }, {
            SPUtils.getInstance().put(USER_KEY, it.getString("userkey"))
            SPUtils.getInstance().put(USER_ID, it.getString("UserId"))
            defUI.msgEvent.value = Message(1)
        }, {
            defUI.toastEvent.value = it.errMsg
        }, {}, true)
    }
}
