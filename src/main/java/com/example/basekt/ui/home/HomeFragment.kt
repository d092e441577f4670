/*
 * Sets up the home screen's two lists, its search, message and location buttons, and a
 * pull-to-refresh that resets to page 1 and asks the view model for products and top modules.
 * Results come back as Message codes in handleEvent: 0 only ends the refresh indicators, 1 loads
 * product rows into the sell-well adapter, and 2 fills the top adapter. The adapters and the
 * layout manager belong to the view model, so the fragment only attaches them.
 */
package com.example.basekt.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.basekt.Bean.HomeJson
import com.example.basekt.R
import com.example.basekt.base.app.BaseFragment
import com.example.basekt.base.network.Message
import com.example.basekt.ui.home.activity.SearchActivity
import com.example.basekt.ui.home.viewmodel.HomeViewModel
import com.example.basekt.ui.mine.activity.MessageActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<HomeViewModel>() {

    @SuppressLint("ResourceType")
    override fun lazyLoadData() {
        super.lazyLoadData()
        RecyclerTop.adapter = viewModel.homeTopAdapter
        sellWellRecyclerHome.adapter = viewModel.homeSellWellAdapter
        sellWellRecyclerHome.layoutManager = viewModel.sellWellRecyclerManger
        SearchHome.setOnClickListener { //搜索
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        MessageHome.setOnClickListener {             //消息
            startActivity(Intent(activity, MessageActivity::class.java))
        }
        Address.setOnClickListener {
            getPermission()
        }
        // Load-more is turned off, so this refresh listener is the only paging trigger this
        // fragment sets up.
        rmlHome.setEnableLoadMore(false)
        rmlHome.setOnRefreshListener { //加载
            // The page must be 1 before the product request so that the code-1 branch in
            // handleEvent replaces the list instead of appending to it.
            viewModel.setPage(1)
            viewModel.GetHomeProduct()
            viewModel.GetHomeTop()
        }
        // Starts a refresh at once, which fires the listener above, so the first load takes the
        // same page-1 path.
        rmlHome.autoRefresh()
    }

    override fun initImmersionBar() {
        // The status bar takes the top_bar color with light icons, and the layout fits the system
        // windows so content starts below the bar.
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.fitsSystemWindows(true)
        mImmersionBar.statusBarColor(R.color.top_bar)
        mImmersionBar.statusBarDarkFont(false)
        mImmersionBar.init()
    }

    override fun handleEvent(msg: Message) {
        super.handleEvent(msg)
        when (msg.code) {
            0 -> {
                // Whichever indicator is running is closed, for both the plain and the data
                // result.
                if (rmlHome.isLoading) {
                    rmlHome.finishLoadMore()
                }
                if (rmlHome.isRefreshing) {
                    rmlHome.finishRefresh()
                }
            }
            1 -> {
                if (rmlHome.isLoading) {
                    rmlHome.finishLoadMore()
                }
                if (rmlHome.isRefreshing) {
                    rmlHome.finishRefresh()
                }
                // Copies each entry of the "data" array into a new list; an empty array gives an
                // empty list, which on page 1 clears the adapter.
                var list = ArrayList<JSONObject>()
                for (i in 0 until msg.obj.getJSONArray("data").size) {
                    list.add(msg.obj.getJSONArray("data").getJSONObject(i))
                }
                // On page 1 the rows are replaced; any other page appends, e.g. 10 new items on
                // page 2 after 10 existing gives 20 rows.
                if (viewModel.getPage() == 1) {
                    viewModel.homeSellWellAdapter.setNewInstance(list)
                } else {
                    viewModel.homeSellWellAdapter.addData(list)
                }
            }

            2 -> {
                // The payload is turned back into JSON text and parsed with Gson into HomeJson, so
                // its field names must match the keys; only lModules is used.
                var json = Gson().toJson(msg.obj)
                var data = Gson().fromJson<HomeJson>(json, object : TypeToken<HomeJson>() {}.type)
                viewModel.homeTopAdapter.setList(data.lModules)
            }
        }
    }

    fun getPermission() {
        // On grant the view model does the locating and is handed the Address view; on denial only
        // a short toast is shown.
        PermissionUtils.permissionGroup("LOCATION").callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: List<String>) {
                viewModel.location(activity, Address)
            }

            override fun onDenied(
                permissionsDeniedForever: List<String>,
                permissionsDenied: List<String>
            ) {
                ToastUtils.showShort("权限不足部分功能无法使用")
            }
        }).request()
    }

    override fun layoutId(): Int {
       return R.layout.fragment_home
    }

}
