/*
 * Shows the shopping cart in a fragment by wiring the view model's adapter, scroll listener, empty
 * view and pull-to-refresh to the layout. Each refresh calls GetShoppingSide on the view model,
 * and the outcome comes back as a Message whose code handleEvent uses to stop the refresh, update
 * the total price or start another refresh. Settlement serializes the selected items with Gson and
 * opens ShoppBuyActivity with type 0.
 */
package com.example.basekt.ui.shoppingCart

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.example.basekt.R
import com.example.basekt.base.app.BaseFragment
import com.example.basekt.base.network.Message
import com.example.basekt.ui.shoppingCart.activity.ShoppBuyActivity
import com.example.basekt.ui.shoppingCart.viewmodel.ShoppingCartViewModel
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ShoppingCartFragment : BaseFragment<ShoppingCartViewModel>()  {

    override fun layoutId(): Int = R.layout.fragment_shopp_cart

    override fun initImmersionBar() {

    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        //初始化页面
        viewModel.init(requireView().findViewById(R.id.ShoppingCartMoney),requireView().findViewById(R.id.CheckAll))
        requireView().findViewById<RecyclerView>(R.id.ShoppCartList).adapter=viewModel.mAdapter
        requireView().findViewById<RecyclerView>(R.id.ShoppCartList).setOnScrollListener(viewModel.onScrollListener)
        //监听结算按钮
        requireView().findViewById<AppCompatTextView>(R.id.ShoppingCartSettlement).setOnClickListener {
            val bundle = Bundle()
            // A null or empty selection only shows a toast, so ShoppBuyActivity is never started
            // without items.
            if(viewModel.selectedData==null|| viewModel.selectedData!!.isEmpty()){
                ToastUtils.showShort("请选择商品")
                return@setOnClickListener
            }
            bundle.putString("shopping_cart_data", Gson().toJson( viewModel.selectedData))
            bundle.putInt("type",0)
            startActivity(Intent(activity, ShoppBuyActivity::class.java).putExtras(bundle))
        }


        val errorView= viewModel.getErrorView(requireView().findViewById<RecyclerView>(R.id.ShoppCartList),this)
        // The empty view is set only when getErrorView returns a view; on null the adapter keeps
        // its current empty view.
        if (errorView != null) {
            viewModel.mAdapter.setEmptyView(errorView)
        }

        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).apply {
            setOnRefreshListener {
                //网络请求，刷新商品
                viewModel.GetShoppingSide(requireView().findViewById(R.id.CheckAll))
            }
        }
        // autoRefresh fires the listener above, so the cart loads on first display and, through
        // onResume, again on every return to this fragment.
        requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).autoRefresh()
    }

    override fun handleEvent(msg: Message) {
        super.handleEvent(msg)
        when(msg.code){
            0->{
                if(requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).isRefreshing) requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).finishRefresh()
            }
            // The total is recalculated only while the layout is still refreshing; a code 1 after
            // the refresh has ended leaves the price text unchanged.
            1->{
                if(requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).isRefreshing) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).finishRefresh()
                    // span is read on the next line, so the price must be recalculated first.
                    viewModel.CalculateTheTotalPrice()
                    requireView().findViewById<AppCompatTextView>(R.id.ShoppingCartMoney).text= viewModel.span
                }
            }
            2->{
                requireView().findViewById<SmartRefreshLayout>(R.id.rmlShoppingCart).autoRefresh()
            }
        }
    }
}
