/*
 * Builds the profile screen: the view model supplies the grid's layout manager and adapter, and
 * pull-to-refresh asks it for the user data. A refresh starts on every onResume, so the data
 * reloads each time the screen comes back to the front, and results arrive in handleEvent by code.
 * Code 1 fills avatar, name, order count, phone and total spent, code 2 clears stored preferences
 * and closes the activity, and code 0 only stops the refresh. The other buttons open activities, a
 * hotline dialog or a sign-out confirmation.
 */
package com.example.basekt.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.example.basekt.R
import com.example.basekt.base.app.BaseFragment
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.GlideUtils
import com.example.basekt.ui.dialog.ConsumerHotlineDialog
import com.example.basekt.ui.mine.activity.AccountManagementActivity
import com.example.basekt.ui.mine.activity.FeedbackActivity
import com.example.basekt.ui.mine.activity.MessageActivity
import com.example.basekt.ui.mine.activity.MyAddressActivity
import com.example.basekt.ui.mine.activity.ServiceDescriptionActivity
import com.example.basekt.ui.mine.activity.WebActivity
import com.example.basekt.ui.mine.viewmodel.MineViewModel
import kotlinx.android.synthetic.main.fragment_mine.*
import java.text.DecimalFormat

class MineFragment : BaseFragment<MineViewModel>() {

    @SuppressLint("SetTextI18n", "ResourceType")
    override fun lazyLoadData() {
        super.lazyLoadData()
        // Runs before manger and typeAdapter are attached below.
        viewModel.init()

        MineType.layoutManager = viewModel.manger
        MineType.adapter = viewModel.typeAdapter
        initClickListener()
        SmartRefresh.setOnRefreshListener {
            viewModel.getUser()
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes on each resume, including coming back from any activity started here.
        SmartRefresh.autoRefresh()
    }

    override fun handleEvent(msg: Message) {
        super.handleEvent(msg)
        when (msg.code) {
            0 -> {
                SmartRefresh.finishRefresh()
            }
            1 -> {
                // Always two decimals and at least one integer digit, e.g. 5 gives "5.00" and
                // 1234.5 gives "1234.50".
                val myDecimalFormat = DecimalFormat("######0.00")
                SmartRefresh.finishRefresh()
                GlideUtils.headPortrait(
                    requireActivity(),
                    msg.obj.getString("Photo"),
                    MineAvatar
                )
                MineName.text = msg.obj.getString("Nick")
                // getIntValue and getDoubleValue yield 0 for a missing key, so absent values show
                // as 0 and ￥0.00.
                MineOddNumber.text = msg.obj.getIntValue("AllOrders").toString()
                MinePhone.text = msg.obj.getString("CellPhone")
                MineConsumption.text =
                    "￥" + myDecimalFormat.format(msg.obj.getDoubleValue("TotalAmount"))
            }
            2 -> {
                // Clears every entry in the default SPUtils store, not just the two login keys
                // removed on sign-out, then closes the host activity.
                SPUtils.getInstance().clear()
                activity?.finish()
            }
        }
    }

    fun initClickListener() {
        TopRemind.setOnClickListener {
            startActivity(Intent(activity, MessageActivity::class.java))
        }
        MineFeedback.setOnClickListener {
            startActivity(Intent(activity, FeedbackActivity::class.java))
        }
        MineServiceDescription.setOnClickListener {
            startActivity(Intent(activity, ServiceDescriptionActivity::class.java))
        }
        MineAboutUs.setOnClickListener { //关于我们
            val bundle = Bundle()
            // WebActivity receives the page title under the "title" key.
            bundle.putString("title", "关于我们")
            startActivity(Intent(activity, WebActivity::class.java).putExtras(bundle))
        }
        SignOut.setOnClickListener {

            // With no context attached the click does nothing.
            AlertDialog.Builder(context ?: return@setOnClickListener).let {
                it.setMessage("是否退出app")
                it.setCancelable(false)
                // Only userkey and UserId are removed here; other stored values stay.
                it.setPositiveButton("退出") { _, _ ->
                    SPUtils.getInstance().remove("userkey")
                    SPUtils.getInstance().remove("UserId")
                    activity?.finish()
                }
                it.setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                var dialog = it.create()

                if (!dialog.isShowing) {
                    dialog.show()
                    // The size is applied after show() so the dialog's own layout does not
                    // override it: 90% of the app screen width, e.g. 1080 px gives 972, and the
                    // height wraps its content.
                    dialog.window?.setLayout((ScreenUtils.getAppScreenWidth() * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        MineModifyAvatar.setOnClickListener {
            // Request code 1 is checked in onActivityResult.
            startActivityForResult(
                Intent(context, AccountManagementActivity::class.java),
                1
            )
        }
        MineAddressManagement.setOnClickListener {
            startActivity(Intent(activity, MyAddressActivity::class.java))
        }
        //客服热线
        consumerHotline.setOnClickListener {
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            ConsumerHotlineDialog().show(childFragmentManager,"ConsumerHotlineDialog")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the host activity
        // closes only when the started screen sets exactly 1.
        if (requestCode == 1 && resultCode == 1) {
            activity?.finish()
        }
    }

    /**
     * Left empty, so this fragment applies no ImmersionBar settings of its own.
     */
    override fun initImmersionBar() {

    }

    override fun layoutId(): Int {
        return R.layout.fragment_mine
    }

}
