/*
 * Drives the cart screen. It loads the user's cart into mAdapter and records which items are
 * checked inside the items themselves. init must run first so the total has a view to go to. After
 * that, ticking a row or the check-all box recomputes selectedData and span through
 * CalculateTheTotalPrice and writes span to that view. totalText is shared with the order screen,
 * so both compute the total the same way.
 */
package com.example.basekt.ui.shoppingCart.viewmodel

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekt.R
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.USER_KEY
import java.text.DecimalFormat

/**
 * The cart: each item is {Name, Price, Count}, and "Checked" holds whether it is selected.
 */
class ShoppingCartViewModel : BaseViewModel() {
    var span: SpannableString? = null
    var selectedData: MutableList<JSONObject>? = null
    private var money: TextView? = null

    val mAdapter = object : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_cart) {
        override fun convert(holder: BaseViewHolder, item: JSONObject) {
            holder.setText(R.id.ItemPrice, "￥" + item.getString("Price"))
                .setText(R.id.ItemCount, "x" + item.getIntValue("Count"))
            holder.getView<CheckBox>(R.id.ItemCheck).apply {
                // Cleared before isChecked is set, so the listener left on a recycled row does not
                // fire and write into this item.
                setOnCheckedChangeListener(null)
                text = item.getString("Name")
                isChecked = item.getBooleanValue("Checked")
                setOnCheckedChangeListener { _, checked ->
                    item["Checked"] = checked
                    showTotal()
                }
            }
        }
    }

    /** Pauses picture loading while the list flings. */
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Pauses only while the list flings; dragging or coming to rest resumes loading.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) Glide.with(recyclerView).pauseRequests()
            else Glide.with(recyclerView).resumeRequests()
        }
    }

    fun init(money: TextView, checkAll: CheckBox) {
        this.money = money
        checkAll.setOnClickListener {
            // Writes the box's new state into every item, then redraws the rows and the total.
            mAdapter.data.forEach { it["Checked"] = checkAll.isChecked }
            mAdapter.notifyDataSetChanged()
            showTotal()
        }
    }

    private fun showTotal() {
        CalculateTheTotalPrice()
        money?.text = span
    }

    /** selectedData is the checked items; span is their total of price × count. */
    fun CalculateTheTotalPrice() {
        selectedData = mAdapter.data.filter { it.getBooleanValue("Checked") }.toMutableList()
        span = SpannableString(totalText(selectedData!!)).apply {
            // Red starts at index 3, just after 合计：. For example, checked items priced 10 ×2 and
            // 5.5 ×1 give 合计：￥25.50, with ￥25.50 in red.
            setSpan(ForegroundColorSpan(Color.RED), 3, length, 0)
        }
    }

    /** The view shown while the cart is empty. */
    fun getErrorView(recycler: RecyclerView, fragment: Fragment): View? =
        fragment.layoutInflater.inflate(R.layout.item_text, recycler, false).apply {
            (this as TextView).text = "购物车是空的"
        }

    fun GetShoppingSide(checkAll: CheckBox) {
        launchJSONrGo({ myService.GetShoppingSide(SPUtils.getInstance().getString(USER_KEY)) }, {
            // data is an array, so success received the whole answer; every element must be an
            // object, or the cast throws.
            mAdapter.setList(it.getJSONArray("data").map { item -> item as JSONObject })
            checkAll.isChecked = false
            defUI.msgEvent.value = Message(1)
        }, {
            // A failed load empties the list before the usual toast and code 0.
            mAdapter.setList(null)
            failed(it)
        })
    }

    companion object {
        /** "合计：￥" and the total of price × count, with two decimals. */
        fun totalText(items: List<JSONObject>) =
            "合计：￥" + DecimalFormat("0.00").format(items.sumOf { it.getDoubleValue("Price") * it.getIntValue("Count") })
    }
}
