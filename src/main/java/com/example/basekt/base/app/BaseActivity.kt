/*
 * Generic base activity that builds a view model of the subclass's type argument and ties its
 * defUI events to a loading dialog, toasts and handleEvent. Subclasses supply layoutId and
 * initDataAndView, which onCreate calls in a fixed order around view model setup. It also keeps
 * text at a font scale of 1.0 by rewriting the configuration whenever resources are read. Helpers
 * start activities with optional Bundle extras, and results that carry data are forwarded to
 * onBaseActivityResult.
 */
package com.example.basekt.base.app

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.example.basekt.R
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.ACTIVITY_RESULT_PICTURE
import com.example.basekt.base.utils.ToastUtils
import com.example.basekt.base.view.LoadDialog
import com.gyf.immersionbar.ImmersionBar
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

/**
 * VM is found at runtime from the first type argument of the direct superclass, so a concrete
 * activity must extend BaseActivity<SomeViewModel> itself rather than through another generic
 * class.
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    /**
     * Set in createViewModel during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: VM

    abstract fun layoutId(): Int
    abstract fun initDataAndView()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created before registerDefUIChange reads viewModel.defUI.
        // initDataAndView runs last, so subclasses see the view model and the observers.
        setContentView(layoutId())
        createViewModel()
        registerDefUIChange()
        initImmersionBar()
        initDataAndView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 字体缩放被修改时重新应用固定的字体大小
        if (newConfig.fontScale != 1.0f)
            // Reading resources runs the getResources override below, which resets the font scale;
            // the returned value is discarded.
            resources
    }

    /**
     * Uses reflection to get the configuration from ActivityManagerNative.getDefault, forces its
     * fontScale to 1.0 and pushes it into these resources, so text ignores the system font size.
     * Every reflection failure is printed and the resources are returned unchanged. The reflection
     * runs on every call.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        try {
            @SuppressLint("PrivateApi") val clazz =
                Class.forName("android.app.ActivityManagerNative")
            try {
                // getDefault is static, so the receiver passed to invoke is ignored.
                val am = clazz.getMethod("getDefault").invoke(clazz)
                if (am != null) {
                    //获取到原始设置，并且设置
                    val cfg = am.javaClass.getMethod("getConfiguration").invoke(am) as Configuration?
                    // The configuration is updated only when there is one and its scale differs from 1.0.
                    if (cfg != null && cfg.fontScale != 1.0f) {
                        cfg.fontScale = 1.0f
                        res.updateConfiguration(cfg, res.displayMetrics)
                    }
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        return res
    }


    /**
     * Colours the status bar with R.color.top_bar and uses light icons. fitsSystemWindows keeps
     * content below the bar, and keyboardEnable lets the layout adjust when the soft keyboard
     * opens.
     */
    fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.top_bar).statusBarDarkFont(false).fitsSystemWindows(true)
            .keyboardEnable(true).init()
    }


    private fun createViewModel() {
        // Only the direct superclass is inspected. If it has no type arguments, viewModel stays
        // unset and registerDefUIChange throws UninitializedPropertyAccessException.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            val tp = type.actualTypeArguments[0]
            // A type argument that is not a plain Class, such as a parameterized type, falls back
            // to BaseViewModel.
            val tClass = tp as? Class<VM> ?: BaseViewModel::class.java
            // AndroidViewModelFactory passes the Application to AndroidViewModel subclasses. The
            // provider hands back the same instance after configuration changes of this activity.
            viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(tClass) as VM
        }
    }
    /**
     * 此方法可以直接处理用户信息过期，Token过期，这类项目开始就处理的逻辑
     */
    open fun handleEvent(msg: Message) {
        // Only code 0 is handled here and sends the user to goToLogIn. Overrides should call super
        // to keep this.
        when (msg.code) {
            0 -> {
                goToLogIn()
            }
        }
    }
    /**
     * The default only shows a toast; subclasses override it to open a login screen.
     */
    open fun goToLogIn() {
        ToastUtils.show("12313131312313213132131313213213131")
    }

    protected fun showLoading() {
        // The dialog is created lazily on first use and then reused.
        if (dialog == null) {
            dialog = LoadDialog(this)
        }
        dialog?.show()
    }

    /**
     * Null until the first showLoading call.
     */
    private var dialog: LoadDialog? = null
    private fun dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * @Content 启动一个Activity
     */
    fun startActivity(clazz: Class<out AppCompatActivity>, bundle: Bundle?) {
        // Extras are copied into the intent only when bundle is non-null.
        val intent = Intent(this, clazz)
        bundle?.apply { intent.putExtras(this) }
        startActivity(intent)
    }

    fun startActivity(clazz: Class<out AppCompatActivity>) {
        startActivity(Intent(this, clazz))
    }

    /**
     * @Content 启动一个Activity等待返回结果
     */
    fun startActivityForResult(clazz: Class<out AppCompatActivity>) {
        // Both overloads use ACTIVITY_RESULT_PICTURE, the same request code PictureSelectorUtils
        // uses by default.
        startActivityForResult(Intent(this, clazz), ACTIVITY_RESULT_PICTURE)
    }

    fun startActivityForResult(clazz: Class<out AppCompatActivity>, bundle: Bundle?) {
        val intent = Intent(this, clazz)
        bundle?.apply { intent.putExtras(this) }
        startActivityForResult(intent, ACTIVITY_RESULT_PICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with null data never reach onBaseActivityResult, and resultCode is not passed on.
        if (data != null) {
            onBaseActivityResult(requestCode, data)
        }
    }

    /**
     * @Content Activity等待结果回调
     */
    open fun onBaseActivityResult(requestCode: Int, data: Intent) {

    }

    /**
     * DefUIChange 本类中的UIChange 类，用于存放通用的关于UI变化事件，比如显示/隐藏Loading,弹窗等等...
     * 部分变化做了统一实现，减少了重复代码的编写，但有些定制化需要自己实现，代码中有预留方法。
     */
    private fun registerDefUIChange() {
        // Observers are bound to this activity's lifecycle, so they get events only while it is
        // started and are removed on destroy. The values sent with showDialog and dismissDialog
        // are ignored.
        viewModel.defUI.showDialog.observe(this, Observer {
            showLoading()
        })

        viewModel.defUI.dismissDialog.observe(this, Observer {
            dismissLoading()

        })

        viewModel.defUI.toastEvent.observe(this, Observer {
            ToastUtils.show(it)
        })
        // Every message goes through handleEvent, so subclass overrides see it after or instead of
        // the base handling.
        viewModel.defUI.msgEvent.observe(this, Observer {
            handleEvent(it)
        })

    }


}
