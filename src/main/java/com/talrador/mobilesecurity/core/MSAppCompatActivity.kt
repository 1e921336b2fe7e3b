package com.talrador.mobilesecurity.core

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: a screen whose capture is not allowed is kept out of screenshots.
 */
open class MSAppCompatActivity : AppCompatActivity() {

    open fun isScreenCaptureEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isScreenCaptureEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
