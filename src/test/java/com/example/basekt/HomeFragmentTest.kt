/*
 * Checks Home inside MainActivity: the first load from StubServer, failure handling, the search
 * and message links, and locating through a Robolectric shadow of Geocoder. The activity is lazy,
 * so whatever a test sets on StubServer or on permissions before touching it holds for Home's
 * first load.
 */
package com.example.basekt

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.basekt.ui.MainActivity
import com.example.basekt.ui.home.activity.SearchActivity
import com.example.basekt.ui.mine.activity.MessageActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

class HomeFragmentTest : AppTest() {
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * The cast is unchecked; the rows are read as JSONObject so their fields can be compared.
     */
    private fun adapter(id: Int) = main.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<JSONObject, *>

    @Test
    fun firstLoadShowsModulesAndProducts() {
        // StubServer splits the products into pages of ten, so page 1 gives ten rows and the tenth
        // row is the tenth product.
        idleUntil("home data") { adapter(R.id.sellWellRecyclerHome).itemCount == 10 && adapter(R.id.RecyclerTop).itemCount == 4 }
        assertEquals("水果", adapter(R.id.RecyclerTop).data[0].getString("Name"))
        assertEquals("商品10", adapter(R.id.sellWellRecyclerHome).data[9].getString("Name"))
    }

    @Test
    fun failureStopsRefreshAndToasts() {
        stub.failing = true
        // Touching main here builds the activity after failing was set, so the very first load
        // fails.
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.rmlHome)
        idleUntil("failure") { latestToast() == "服务器错误" && !refresh.isRefreshing }
    }

    @Test
    fun searchAndMessageOpenTheirScreens() {
        main.findViewById<TextView>(R.id.SearchHome).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<TextView>(R.id.MessageHome).performClick()
        assertEquals(MessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The device's geocoder: it knows one place. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * Returns the one address only for exactly 30.27, 120.15, and an empty list for any other
         * point.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int) =
            listOf(Address(Locale.CHINA).apply { locality = "杭州市" }).filter { latitude == 30.27 && longitude == 120.15 }
    }

    @Test
    @Config(shadows = [DeviceGeocoder::class])
    fun locationWritesThePlaceIntoAddress() {
        // Granting both permissions up front lets the click locate at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.27; longitude = 120.15 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        main.findViewById<TextView>(R.id.Address).performClick()
        idleUntil("place") { main.findViewById<TextView>(R.id.Address).text == "杭州市" }
    }

    @Test
    fun locationDenialToasts() {
        main.findViewById<TextView>(R.id.Address).performClick()
        val request = shadowOf(app).nextStartedActivity
        // Without granted permissions, the click starts a separate activity that asks for them.
        // That activity is built from the intent, and every permission is answered with -1,
        // PackageManager's PERMISSION_DENIED.
        val asking = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<android.app.Activity>, request).setup().get()
        val asked = shadowOf(asking).lastRequestedPermission
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        idleUntil("denial toast") { latestToast() == "权限不足部分功能无法使用" }
    }
}
