package com.talrador.mobilesecurity.android

import android.app.Activity
import android.app.AlertDialog
import com.talrador.mobilesecurity.R

object Alerts {

    fun showAlert(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string._OKText_), null)
            .show()
    }
}
