package com.eltevo.hi.common.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.eltevo.hi.R

/**
 * The spinner ToastUtil shows while a request runs; it can't be cancelled by the user.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
    }
}
