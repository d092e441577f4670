/*
 * Builds the account settings screen: initDataAndView wires a click handler on each row, then asks
 * the view model for the user with getUser(false), and handleEvent fills the screen when a message
 * with code 1 arrives. A message with code 2 only redraws the notification switch from the stored
 * "isNotify" flag. Changing the avatar starts in requestStoragePermission, which on Android 11+
 * may first open the all-files-access settings screen (request 100), before the picture picker
 * returns through onBaseActivityResult. The view model's path, type, nick and phone fields are
 * shared state: handleEvent, the name dialog and the picture result set them before modifyUser is
 * called.
 */
package com.example.basekt.ui.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.ACTIVITY_RESULT_PICTURE
import com.example.basekt.base.utils.GlideUtils
import com.example.basekt.base.utils.PictureSelectorUtils
import com.example.basekt.base.utils.TopBar
import com.example.basekt.ui.dialog.NameDialog
import com.example.basekt.ui.mine.viewmodel.AccountManagementViewModel
import com.luck.picture.lib.PictureSelector

/**
 *  账户管理页面
 */
class AccountManagementActivity  //账户管理
    : BaseActivity<AccountManagementViewModel>() {

    override fun initDataAndView() {

        //返回
        findViewById<TopBar>(R.id.TopBar).addLeftBackBtn().setOnClickListener { finish() }

        //昵称弹窗
        findViewById<AppCompatTextView>(R.id.AccountManagementNameContent).setOnClickListener {
            // The dialog gets the nickname currently on screen plus viewModel.path, which holds
            // either the server photo set in handleEvent or the last locally picked file.
            val nameDialog = NameDialog(
                findViewById<AppCompatTextView>(R.id.AccountManagementNameContent).text.toString(),
                viewModel.path
            )
            nameDialog.mOnclick = object : NameDialog.Onclick {
                override fun onClick(name: String) {
                    // The name is written to viewModel.nick before modifyUser, so the update is
                    // made with the new nickname and the path and type already in the view model.
                    viewModel.nick = name
                    viewModel.modifyUser()
                }
            }
            nameDialog.show(supportFragmentManager, "11111")
        }

        //修改手机号
        findViewById<LinearLayout>(R.id.LinearAccountManagementPhone).setOnClickListener {
            startActivity(ChangePhoneActivity::class.java)
        }

        //修改密码
        findViewById<LinearLayout>(R.id.LinearAccountManagementChangePassword).setOnClickListener {
            val bundle = Bundle()
            // The phone comes from viewModel.phone, which handleEvent fills from "CellPhone";
            // before the first code-1 message it holds whatever value the view model starts with.
            bundle.putString("phone", viewModel.phone)
            startActivity(ChangePasswordActivity::class.java, bundle)
        }

        //清除缓存
        findViewById<LinearLayout>(R.id.LinearAccountManagementCache).setOnClickListener {
            // Only the disk cache is emptied here; the size label set in handleEvent is not
            // updated by this click.
            CacheDiskStaticUtils.clear()
        }

        //版本
        findViewById<LinearLayout>(R.id.LinearAccountManagementVersion).setOnClickListener { }

        //商家入驻
        findViewById<LinearLayout>(R.id.LinearAccountManagementCheckIn).setOnClickListener {
            startActivity(SettleInActivity::class.java)
        }

        //修改头像
        findViewById<LinearLayout>(R.id.LinearAccountManagementChangeAvatar).setOnClickListener {
            requestStoragePermission()
        }

        //消息通知开关
        findViewById<AppCompatImageView>(R.id.AccountManagementNotice).setOnClickListener {
            // The flag defaults to true when unset, so the first tap reads true and stores false;
            // the next tap stores true again. The switch image is drawn from this stored flag in
            // handleEvent.
            viewModel.getUser(true)
            if (SPUtils.getInstance().getBoolean("isNotify", true)) {
                SPUtils.getInstance().put("isNotify", false)
            } else {
                SPUtils.getInstance().put("isNotify", true)
            }
        }

        //注销
        findViewById<LinearLayout>(R.id.LinearAccountManagementLogOut).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("是否注销账户")
            builder.setCancelable(false)
            builder.setPositiveButton("注销") { _, _ ->
                SPUtils.getInstance().remove("userkey")
                SPUtils.getInstance().remove("UserId")
                setResult(1, intent)
                finish()
            }
            builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            val logOutDialog = builder.create()
            if (!logOutDialog.isShowing) {
                logOutDialog.show()
                // The window size is set after show(), at 90% of the app screen width, e.g. 1080
                // px gives 972 px, with height wrapping the content.
                val window = logOutDialog.window
                if (window != null) {
                    window.setLayout((ScreenUtils.getAppScreenWidth() * 0.9).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        // Initial load; its reply arrives in handleEvent with code 1 and fills every field on the
        // screen.
        viewModel.getUser(false)
    }

    override fun handleEvent(msg: Message) {
        super.handleEvent(msg)
        when (msg.code) {
            1 -> {
                // type 1 marks the path as the server's "Photo" value, while the picture result
                // sets type 0 for a locally chosen file.
                viewModel.path = msg.obj.getString("Photo")
                viewModel.type = 1
                GlideUtils.headPortrait(this, msg.obj.getString("Photo"), findViewById(R.id.AccountManagementPhoneAvatar))
                findViewById<AppCompatTextView>(R.id.AccountManagementPhoneContent).text = msg.obj.getString("CellPhone")
                findViewById<AppCompatTextView>(R.id.AccountManagementNameContent).text = msg.obj.getString("Nick")
                viewModel.nick = msg.obj.getString("Nick")
                viewModel.phone = msg.obj.getString("CellPhone")
                // The cache size in bytes is turned into a readable unit string for the label.
                findViewById<AppCompatTextView>(R.id.AccountManagementCacheContent).text = ConvertUtils.byte2FitMemorySize(CacheDiskStaticUtils.getCacheSize())
                findViewById<AppCompatTextView>(R.id.AccountManagementVersionContent).text = AppUtils.getAppVersionName()
                findViewById<AppCompatTextView>(R.id.AccountManagementCheckInContent).text = "未入驻"
                if (SPUtils.getInstance().getBoolean("isNotify", true)) {
                    findViewById<AppCompatImageView>(R.id.AccountManagementNotice).setImageResource(R.mipmap.home_switch_yes)
                } else {
                    findViewById<AppCompatImageView>(R.id.AccountManagementNotice).setImageResource(R.mipmap.home_switch_no)
                }
            }
            // Code 2 only redraws the switch from the stored flag, leaving the other fields as
            // they are.
            2 -> if (SPUtils.getInstance().getBoolean("isNotify", true)) {
                findViewById<AppCompatImageView>(R.id.AccountManagementNotice).setImageResource(R.mipmap.home_switch_yes)
            } else {
                findViewById<AppCompatImageView>(R.id.AccountManagementNotice).setImageResource(R.mipmap.home_switch_no)
            }
        }
    }

    override fun onBaseActivityResult(requestCode: Int, data: Intent) {
        super.onBaseActivityResult(requestCode, data)
        when (requestCode) {
            ACTIVITY_RESULT_PICTURE -> {
                // Nothing happens if the picker returns an empty list; otherwise only the first
                // file's realPath is used.
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                if (mSelectList.size > 0) {
                    viewModel.path = mSelectList[0].realPath
                    viewModel.type = 0
                    GlideUtils.headPortrait(this, viewModel.path, findViewById(R.id.AccountManagementPhoneAvatar))
                    viewModel.modifyUser() //修改用户信息
                }
            }
            // Request 100 comes back from the all-files-access settings screen: on Android 11+ the
            // picker opens only if access is now granted, otherwise a toast is shown; on older
            // versions nothing happens.
            100 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ToastUtils.showShort("权限不足部分功能无法使用")
                } else {
                    PictureSelectorUtils.singlePicture(this, ACTIVITY_RESULT_PICTURE)
                }
            }
        }
    }

    //申请读写权限
    fun requestStoragePermission() {
        // Storage permissions are requested first; once granted, Android 11+ also needs all-files
        // access before the picker can open.
        PermissionUtils.permissionGroup(PermissionConstants.STORAGE)
                .callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: List<String>) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (!Environment.isExternalStorageManager()) {
                                // The settings page is opened for this app's package, and its
                                // result returns to onBaseActivityResult under request code 100.
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:" + AppUtils.getAppPackageName())
                                startActivityForResult(intent, 100)
                            } else {
                                PictureSelectorUtils.singlePicture(this@AccountManagementActivity, ACTIVITY_RESULT_PICTURE)
                            }
                        } else {
                            PictureSelectorUtils.singlePicture(this@AccountManagementActivity, ACTIVITY_RESULT_PICTURE)
                        }
                    }

                    // Permanent and one-time denials get the same toast, and no retry is made.
                    override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                        ToastUtils.showShort("权限不足部分功能无法使用")
                    }
                })
                .request()
    }

    override fun layoutId(): Int {
        return R.layout.activity_account_management
    }
}
