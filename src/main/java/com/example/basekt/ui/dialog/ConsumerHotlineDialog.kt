/*
 * Shows the hotline number from resources in a dialog whose confirm button opens the dialer.
 */
package com.example.basekt.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.basekt.R

/** 客服热线: shows the hotline number and dials it. */
class ConsumerHotlineDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val number = getString(R.string.hotline)
        // ACTION_DIAL only puts the number into the dialer for the user to call, so no call
        // permission is needed.
        return AlertDialog.Builder(requireContext()).setTitle("客服热线").setMessage(number)
            .setPositiveButton("拨打") { _, _ -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))) }
            .setNegativeButton("取消", null).create()
    }
}
