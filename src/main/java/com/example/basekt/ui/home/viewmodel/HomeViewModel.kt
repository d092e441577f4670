/*
 * Serves the home page. It fetches the top modules and one page of products and posts each to the
 * screen as a Message. It also holds the adapters and layout manager the screen binds. The page
 * number is state: the screen sets it with setPage before GetHomeProduct reads it. location fills
 * a text view with a place name taken from the device's last known position.
 */
package com.example.basekt.ui.home.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekt.R
import com.example.basekt.base.app.BaseViewModel
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.GlideUtils

class HomeViewModel : BaseViewModel() {
    private var page = 1
    val homeTopAdapter = GoodsAdapter()
    val homeSellWellAdapter = GoodsAdapter()
    val sellWellRecyclerManger: RecyclerView.LayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    fun setPage(page: Int) {
        this.page = page
    }

    fun getPage() = page

    /** The top modules, posted as code 2 with {"lModules": [...]}. */
    fun GetHomeTop() {
        // Failures go through failed, which toasts and posts code 0.
        launchJSONrGo({ myService.GetHomeTop() }, { defUI.msgEvent.value = Message(2, null, it, 1) }, ::failed)
    }

    /** The products of the current page, posted as code 1 with {"data": [...]}. */
    fun GetHomeProduct() {
        // Here data is an array, so launchJSONrGo hands over the whole answer, which is why the
        // Message holds {"data": [...]}.
        launchJSONrGo({ myService.GetHomeProduct(page) }, { defUI.msgEvent.value = Message(1, null, it, 1) }, ::failed)
    }

    /** Writes the place of the device's last known location into textView. */
    @SuppressLint("MissingPermission")
    fun location(activity: Activity?, textView: TextView) {
        // Each step returns without touching textView when nothing is found. The caller must
        // already hold location permission, since the lint check is suppressed.
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.firstOrNull() ?: return
        // getFromLocation blocks the calling thread until it answers.
        val place = Geocoder(activity).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull() ?: return
        textView.text = place.locality ?: place.getAddressLine(0)
    }

    /** A module or a product: picture, name and, when it has one, price. */
    class GoodsAdapter : BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_goods) {
        /**
         * An item without a Price gets null text, so only priced items show the ￥ line.
         */
        override fun convert(holder: BaseViewHolder, item: JSONObject) {
            holder.setText(R.id.ItemName, item.getString("Name"))
                .setText(R.id.ItemPrice, item.getString("Price")?.let { "￥$it" })
            GlideUtils.loadImage(context, item.getString("Image"), holder.getView(R.id.ItemImage))
        }
    }
}
