/*
 * Backs the settle-in form: a category list with one selectable entry, and a submit that sends the
 * form with the chosen category behind the loading dialog.
 */
package com.example.basekt.ui.mine.viewmodel

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.example.basekt.R
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.utils.USER_KEY

class SettleInViewModel : BaseViewModel() {
    /** The business categories; tapping one selects it. */
    val mList = StringUtils.getStringArray(R.array.business_category).toMutableList()
    /**
     * Starts at 0, so the first category is chosen by default. submit indexes mList by this
     * position, so the adapter must list mList in the same order.
     */
    val mAdapter = MineViewModel.TextAdapter(0).apply {
        setOnItemClickListener { _, _, position ->
            selected = position
            notifyDataSetChanged()
        }
    }

    /** Sends the three fields and the selected category; an empty field is refused. */
    fun submit(name: String, phone: String, idCard: String) {
        if (name.isEmpty() || phone.isEmpty() || idCard.isEmpty()) {
            defUI.toastEvent.value = "请填写完整信息"
            return
        }
        launchJSONrGo({
            myService.SettleIn(SPUtils.getInstance().getString(USER_KEY), name, phone, idCard, mList[mAdapter.selected])
        }, { defUI.toastEvent.value = it.getString("msg") }, { defUI.toastEvent.value = it.errMsg }, {}, true)
    }
}
