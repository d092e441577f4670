/*
 * Shows the order to confirm. It parses the cart items passed as a JSON array extra, lists one
 * line per item and ends with their total.
 */
package com.example.basekt.ui.shoppingCart.activity

import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.utils.SHOPPINGCARTDATA
import com.example.basekt.base.utils.TopBar
import com.example.basekt.ui.shoppingCart.viewmodel.ShoppingCartViewModel

/** 确认订单: the items handed in "shopping_cart_data" and their total. */
class ShoppBuyActivity : BaseActivity<BaseViewModel>() {
    override fun layoutId() = R.layout.activity_plain

    override fun initDataAndView() {
        findViewById<TopBar>(R.id.TopBar).addLeftBackBtn().setOnClickListener { finish() }
        // A missing extra parses as an empty array, leaving only the line 合计：￥0.00.
        val items = JSON.parseArray(intent.getStringExtra(SHOPPINGCARTDATA) ?: "[]", JSONObject::class.java)
        // For example, Price 12.5 and Count 2 give "Name  ￥12.5 x2" and add 25.00 to the total.
        val lines = items.map { "${it.getString("Name")}  ￥${it.getString("Price")} x${it.getIntValue("Count")}" }
        findViewById<TextView>(R.id.PlainContent).text =
            (lines + ShoppingCartViewModel.totalText(items)).joinToString("\n")
    }
}
