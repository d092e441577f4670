/*
 * Builds the nickname dialog in code and reports the edited text through the Onclick callback when
 * confirm is pressed.
 */
package com.example.basekt.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.basekt.base.utils.GlideUtils

/** 修改昵称: the avatar at path and a field holding name; confirm hands the field's text to mOnclick. */
class NameDialog(private val name: String, private val path: String) : DialogFragment() {
    /**
     * Set by the caller before showing; when it is null, confirm simply closes the dialog.
     */
    var mOnclick: Onclick? = null

    interface Onclick {
        fun onClick(name: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val avatar = ImageView(context)
        val field = EditText(context).apply {
            // A fixed id lets code that holds only the dialog find this field, as the account test
            // does.
            id = android.R.id.edit
            setText(name)
        }
        GlideUtils.headPortrait(context, path, avatar)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(avatar, LinearLayout.LayoutParams(160, 160))
            addView(field)
        }
        // The field's text is read at the moment confirm is pressed and may be empty; cancel
        // reports nothing.
        return AlertDialog.Builder(context).setTitle("修改昵称").setView(content)
            .setPositiveButton("确定") { _, _ -> mOnclick?.onClick(field.text.toString()) }
            .setNegativeButton("取消", null).create()
    }
}
