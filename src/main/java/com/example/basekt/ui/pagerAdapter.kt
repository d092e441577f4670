/*
 * Supplies the five tab pages of a ViewPager2: home at 0, cart at 3, mine at 4, and a plain layout
 * page at positions 1 and 2.
 */
package com.example.basekt.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.basekt.R
import com.example.basekt.ui.home.HomeFragment
import com.example.basekt.ui.mine.MineFragment
import com.example.basekt.ui.shoppingCart.ShoppingCartFragment

/** The five pages of the bottom tabs; pages two and three are plain pages. */
class pagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 5

    /**
     * FragmentStateAdapter calls this for each page it needs, so every call must return a new
     * fragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> HomeFragment()
        3 -> ShoppingCartFragment()
        4 -> MineFragment()
        else -> Fragment(R.layout.fragment_page)
    }
}
