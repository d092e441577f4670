/*
 * Keeps the main screen's pager adapter, which stays null until a caller sets it.
 */
package com.example.basekt.ui

import com.example.basekt.base.app.BaseViewModel

class MainViewmodel : BaseViewModel() {
    var adapter: pagerAdapter? = null
}
