/*
 * Base for every screen's view model. It owns the UIChange events that screens observe and runs
 * server calls through launchJSONrGo. launchJSONrGo turns each JSON answer into a success or error
 * callback on the main thread, optionally wrapped in the loading dialog.
 */
package com.example.basekt.base.app

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.example.basekt.base.network.Message
import com.example.basekt.base.network.ResponseThrowable
import com.example.basekt.base.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {
    val defUI = UIChange()
    val myService get() = RetrofitClient.service

    class UIChange {
        val showDialog = MutableLiveData<Unit>()
        val dismissDialog = MutableLiveData<Unit>()
        val toastEvent = MutableLiveData<String>()
        val msgEvent = MutableLiveData<Message>()
    }

    /** The usual failure: toast the message, then post code 0. */
    protected fun failed(e: ResponseThrowable) {
        defUI.toastEvent.value = e.errMsg
        defUI.msgEvent.value = Message(0)
    }

    /**
     * Runs block off the main thread. On code 1, success gets "data" when it is an object, or else
     * the whole answer; otherwise error gets the server's msg or the failure's message.
     */
    fun launchJSONrGo(
        block: suspend CoroutineScope.() -> JSONObject,
        success: (JSONObject) -> Unit,
        error: (ResponseThrowable) -> Unit = {},
        complete: () -> Unit = {},
        isShowDialog: Boolean = false
    ) {
        if (isShowDialog) defUI.showDialog.value = Unit
        viewModelScope.launch {
            try {
                // runCatching keeps a thrown failure, network errors included, as a result, so the
                // when below sees null for any failure of block.
                val res = runCatching { withContext(Dispatchers.IO) { block() } }
                val answer = res.getOrNull()
                when {
                    // Uses the failure's message, or its toString when the message is null.
                    answer == null -> error(ResponseThrowable(res.exceptionOrNull().let { it?.message ?: "$it" }))
                    // data reaches success only when it is an object. An answer like
                    // {"code":1,"data":[...]} hands over the whole answer instead. A missing code
                    // reads as 0 and goes to error.
                    answer.getIntValue("code") == 1 -> success(answer["data"] as? JSONObject ?: answer)
                    else -> error(ResponseThrowable(answer.getString("msg") ?: ""))
                }
            } finally {
                // Inside finally, so the dialog shown above is dismissed and complete runs even
                // when success or error throws.
                if (isShowDialog) defUI.dismissDialog.value = Unit
                complete()
            }
        }
    }
}
