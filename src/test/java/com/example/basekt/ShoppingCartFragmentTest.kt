/*
 * Tests the cart tab for a logged-in user: the total for checked items and for check-all, the
 * hand-off to settlement, and the empty view. openCart picks which StubServer user logs in, so the
 * cart's rows come from that user's seeded data.
 */
package com.example.basekt

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basekt.ui.MainActivity
import com.example.basekt.ui.shoppingCart.activity.ShoppBuyActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ShoppingCartFragmentTest : AppTest() {
    /**
     * openCart sets this, because the user has to be logged in before the activity is built.
     */
    private lateinit var main: MainActivity
    private val list get() = main.findViewById<RecyclerView>(R.id.ShoppCartList)

    private fun openCart(user: Int, items: Int) {
        logIn(user)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.BottomNavigation).selectedItemId = R.id.four
        // Waits for laid-out rows as well as adapter items, because check reaches each row by its
        // child index.
        idleUntil("cart") { list.adapter!!.itemCount == items && list.childCount == items }
    }

    private fun check(position: Int) = list.getChildAt(position).findViewById<CheckBox>(R.id.ItemCheck).performClick()
    private fun total() = main.findViewById<TextView>(R.id.ShoppingCartMoney).text.toString()

    @Test
    fun checkingItemsAndCheckAllShowTheirTotal() {
        openCart(0, 3)
        check(0)
        check(1)
        assertEquals("合计：￥25.00", total())
        main.findViewById<CheckBox>(R.id.CheckAll).performClick()
        assertEquals("合计：￥51.40", total())
    }

    @Test
    fun settlementNeedsASelectionAndHandsItOn() {
        openCart(0, 3)
        main.findViewById<View>(R.id.ShoppingCartSettlement).performClick()
        assertEquals("请选择商品", latestToast())
        // With nothing checked, settlement only shows a toast and starts no screen.
        assertNull(shadowOf(main).nextStartedActivity)
        check(2)
        main.findViewById<View>(R.id.ShoppingCartSettlement).performClick()
        val buy = shadowOf(main).nextStartedActivity
        assertEquals(ShoppBuyActivity::class.java.name, buy.component!!.className)
        // Only the checked third item is handed on: type 0, and a JSON payload that holds that
        // item's name and not an unchecked one's.
        assertEquals(0, buy.getIntExtra("type", -1))
        assertTrue(buy.getStringExtra("shopping_cart_data")!!.let { "面包" in it && "苹果" !in it })
    }

    @Test
    fun emptyCartShowsTheEmptyView() {
        // User 1's cart is empty, so the list shows a single row, the empty view with its text.
        openCart(1, 1)
        assertEquals("购物车是空的", (list.getChildAt(0) as android.view.ViewGroup).getChildAt(0).let { it as TextView }.text)
    }
}
