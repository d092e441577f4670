/*
 * Wires a screen fragment to its view model and to the view model's shared UI events.
 * onViewCreated first builds the view model and only then subscribes to its defUI events, and the
 * observers depend on viewModel already being set. A view model posts showDialog, dismissDialog,
 * toastEvent or msgEvent. The fragment answers by showing or hiding one reused LoadDialog, by
 * toasting, or by passing the Message to handleEvent.
 */
package com.example.basekt.base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.example.basekt.base.network.Message
import com.example.basekt.base.utils.ToastUtils
import com.example.basekt.base.view.LoadDialog
import java.lang.reflect.ParameterizedType

/**
 * The fragment twin of BaseActivity: the view model comes from the direct type argument, and
 * lazyLoadData runs once, when the page is first shown (resumed).
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    protected lateinit var viewModel: VM
    /**
     * Set on the first resume and never cleared, so a view recreated in the same fragment does not
     * load again.
     */
    private var loaded = false
    private var dialog: LoadDialog? = null

    abstract fun layoutId(): Int
    open fun initImmersionBar() {}
    open fun lazyLoadData() {}
    open fun handleEvent(msg: Message) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModel()
        registerDefUIChange()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            initImmersionBar()
            lazyLoadData()
        }
    }

    private fun createViewModel() {
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            // For example, BaseFragment<HomeViewModel> yields HomeViewModel; a type argument that
            // is not a plain class falls back to BaseViewModel.
            val tClass = type.actualTypeArguments[0] as? Class<VM> ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(tClass) as VM
        }
    }

    private fun registerDefUIChange() {
        viewModel.defUI.showDialog.observe(viewLifecycleOwner, Observer {
            dialog = dialog ?: LoadDialog(requireContext())
            dialog?.show()
        })
        viewModel.defUI.dismissDialog.observe(viewLifecycleOwner, Observer {
            dialog?.takeIf { it.isShowing }?.dismiss()
        })
        viewModel.defUI.toastEvent.observe(viewLifecycleOwner, Observer {
            ToastUtils.show(it)
        })
        viewModel.defUI.msgEvent.observe(viewLifecycleOwner, Observer {
            handleEvent(it)
        })
    }
}
