/*
 * A plain dialog holding only a spinner, which BaseFragment shows and hides on defUI events.
 */
package com.example.basekt.base.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The loading dialog: a spinner. */
class LoadDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
