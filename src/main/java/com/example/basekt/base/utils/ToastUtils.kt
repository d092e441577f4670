/*
 * Shows text as a short toast through utilcode's ToastUtils.
 */
package com.example.basekt.base.utils

object ToastUtils {
    fun show(text: String?) {
        com.blankj.utilcode.util.ToastUtils.showShort(text)
    }
}
