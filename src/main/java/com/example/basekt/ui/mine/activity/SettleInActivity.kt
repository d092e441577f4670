/*
 * Shows the merchant registration form: initDataAndView binds the view model's adapter with its
 * list, sends the three text fields to viewModel.submit, and opens a single-picture picker for
 * each of three image slots. Each slot uses its own request code, 1, 2 or 3, and
 * onBaseActivityResult maps that code back to the slot and loads the picked file into its image
 * view. The picked paths are only displayed; this class does not pass them to the view model.
 */
package com.example.basekt.ui.mine.activity

import android.content.Intent
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basekt.R
import com.example.basekt.base.app.BaseActivity
import com.example.basekt.base.utils.GlideUtils
import com.example.basekt.base.utils.PictureSelectorUtils
import com.example.basekt.base.utils.TopBar
import com.example.basekt.ui.mine.viewmodel.SettleInViewModel
import com.luck.picture.lib.PictureSelector

/**
 * 商家入驻
 */
class SettleInActivity : BaseActivity<SettleInViewModel>() {

    override fun initDataAndView() {

        //返回
        findViewById<TopBar>(R.id.TopBar).addLeftBackBtn().setOnClickListener { finish() }

        // The adapter is attached first and then given mList, so the category list shows the view
        // model's current items.
        findViewById<RecyclerView>(R.id.SettleInBusinessCategoryRecycler).adapter = viewModel.mAdapter
        viewModel.mAdapter.setList(viewModel.mList)

        //提交
        findViewById<AppCompatTextView>(R.id.SettleInSubmit).setOnClickListener {
            // The fields are passed as raw text with no trimming or checks here; an empty field is
            // sent as an empty string.
            viewModel.submit(
                findViewById<AppCompatEditText>(R.id.SettleInName).text.toString(),
                findViewById<AppCompatEditText>(R.id.SettleInPhone).text.toString(),
                findViewById<AppCompatEditText>(R.id.SettleInIDCard).text.toString()
            )
        }

        //身份证正面
        findViewById<AppCompatImageView>(R.id.SettleInPositive).setOnClickListener {
            // Request codes 1, 2 and 3 must match the cases in onBaseActivityResult, or a picked
            // image would land in the wrong slot or be ignored.
            PictureSelectorUtils.singlePicture(this, 1)
        }

        //身份证反面
        findViewById<AppCompatImageView>(R.id.SettleInObverse).setOnClickListener {
            PictureSelectorUtils.singlePicture(this, 2)
        }

        //营业执照
        findViewById<AppCompatImageView>(R.id.SettleInBusinessLicense).setOnClickListener {
            PictureSelectorUtils.singlePicture(this, 3)
        }
    }

    override fun onBaseActivityResult(requestCode: Int, data: Intent) {
        super.onBaseActivityResult(requestCode, data)
        when (requestCode) {
            // Each case reads the picker result, does nothing when the list is empty, and loads
            // only the first file's realPath into its slot's image view.
            1 -> {
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                if (mSelectList.size > 0) {
                    GlideUtils.loadImage(this,
                        mSelectList[0].realPath,
                        findViewById(R.id.SettleInPositive)
                    )
                }
            }
            2 -> {
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                if (mSelectList.size > 0) {
                    GlideUtils.loadImage(this,
                        mSelectList[0].realPath,
                        findViewById(R.id.SettleInObverse)
                    )
                }
            }
            3 -> {
                val mSelectList = PictureSelector.obtainMultipleResult(data)
                if (mSelectList.size > 0) {
                    GlideUtils.loadImage(this,
                        mSelectList[0].realPath,
                        findViewById(R.id.SettleInBusinessLicense)
                    )
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_settle_in
    }
}
