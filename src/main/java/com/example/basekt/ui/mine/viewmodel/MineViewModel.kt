/*
 * Backs the mine page. It fills a four-column grid of order kinds from a string array and fetches
 * the stored user, posting the answer as code 1.
 */
package com.example.basekt.ui.mine.viewmodel

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekt.R
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.USER_KEY

class MineViewModel : BaseViewModel() {
    val manger: RecyclerView.LayoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
    val typeAdapter = TextAdapter()

    /** Fills the grid of order kinds. */
    fun init() {
        typeAdapter.setList(StringUtils.getStringArray(R.array.mine_type).toList())
    }

    /** The user of the stored userkey, posted as code 1. */
    fun getUser() {
        // Reads the saved userkey on every call, so the request always uses the latest login.
        launchJSONrGo({ myService.GetUser(SPUtils.getInstance().getString(USER_KEY)) },
            { defUI.msgEvent.value = Message(1, null, it, 1) }, ::failed)
    }

    /** A list of words; the one at selected (none when -1) is marked. */
    class TextAdapter(var selected: Int = -1) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text) {
        override fun convert(holder: BaseViewHolder, item: String) {
            // Compares the row's layout position with selected, so a change to selected shows only
            // after the list is redrawn. Resource 0 removes the mark from a recycled row.
            holder.setText(R.id.ItemName, item)
                .setBackgroundResource(R.id.ItemName, if (holder.layoutPosition == selected) R.color.selected else 0)
        }
    }
}
