/*
 * Main screen that shows pages in a ViewPager and switches them only through a bottom navigation
 * bar. Items four and five need a stored USER_KEY. Without one, a tap opens LogInActivity with
 * LOGIN_INDEX set to 1 or 2 and the selection is refused. A new intent with an INDEX extra jumps
 * to that page. Leaving the app takes two back presses within two seconds.
 */
package com.example.basekt.ui

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.INDEX
import com.example.basekt.base.utils.LOGIN_INDEX
import com.example.basekt.base.utils.USER_KEY
import com.example.basekt.ui.signIn.LogInActivity
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainViewmodel>() {
    override fun layoutId(): Int = R.layout.activity_main


    // Time of the last back press that showed the exit toast. Because it starts at 0, the first
    // press always shows the toast.
    var firstExitClickTime = 0L

    override fun initDataAndView() {

        // Pages change only through the navigation bar.
        ViewPager.isUserInputEnabled = false//禁止滑动
        viewModel.adapter = pagerAdapter(this)
        ViewPager.adapter = viewModel.adapter
        // A limit of 4 keeps pages up to four positions from the current one, which covers
        // positions 0 to 4 from any of them.
        ViewPager.offscreenPageLimit = 4
        BottomNavigation.setOnNavigationItemSelectedListener {

            // Returning false keeps the previous item highlighted; unknown ids also return false.
            var b = false
            when (it.itemId) {
                R.id.one -> {
                    ViewPager.setCurrentItem(0)
                    b = true
                }
                R.id.two -> {
                    ViewPager.setCurrentItem(1)
                    b = true
                }
                R.id.three -> {
                    ViewPager.setCurrentItem(2)
                    b = true
                }
                R.id.four -> {
                    // The default "" and the isNullOrBlank check treat a missing, empty or
                    // whitespace-only key as logged out.
                    if (SPUtils.getInstance().getString(USER_KEY, "").isNullOrBlank()) {
                        val bundle = Bundle()
                        bundle.putInt(LOGIN_INDEX, 1)
                        startActivity(LogInActivity::class.java, bundle)
                        b = false
                    } else {
                        ViewPager.setCurrentItem(3)
                        b = true
                    }

                }
                R.id.five -> {
                    if (SPUtils.getInstance().getString(USER_KEY, "").isNullOrBlank()) {
                        val bundle = Bundle()
                        bundle.putInt(LOGIN_INDEX, 2)
                        startActivity(LogInActivity::class.java, bundle)
                        b = false
                    } else {
                        ViewPager.setCurrentItem(4)
                        b = true
                    }
                }
            }
            return@setOnNavigationItemSelectedListener b
        }
        // The crash reporter gets the Android ID only when it is non-blank; the device model is
        // always set.
        val androidId: String = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId.isNotBlank()){
            CrashReport.setDeviceId(this,androidId)
        }
        CrashReport.setDeviceModel(this,Build.MODEL)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // INDEX defaults to 0 when it is missing, so extras without it select the first item.
        // Example: INDEX 3 selects menu item four and page 3. Setting selectedItemId runs the
        // listener above, so item four or five without a USER_KEY opens login.
        intent?.extras?.let {
            BottomNavigation.selectedItemId =
                BottomNavigation.menu.getItem(it.getInt(INDEX)).itemId
            ViewPager.setCurrentItem(it.getInt(INDEX))
        }
    }




    override fun handleEvent(msg: Message) {
        // Calling super first means code 0 still reaches goToLogIn.
        super.handleEvent(msg)
        when (msg.code) {
            1 -> {
            }
        }
    }

    override fun onBackPressed() {
        // Example: the first press happens long after 0, so the gap is over 2000 ms and a toast is
        // shown. A second press 1500 ms later exits. A press 2500 ms later shows the toast again
        // and restarts the timer.
        if (System.currentTimeMillis() - firstExitClickTime > 2000) {
            ToastUtils.showShort("再点一次退出APP")
            firstExitClickTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }


}
