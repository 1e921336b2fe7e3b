package com.talrador.mobilesecurity.ui

import android.os.Bundle
import com.talrador.mobilesecurity.MobileSecurityBaseApplication
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.Alerts
import com.talrador.mobilesecurity.core.MSAppCompatActivity

/**
 * Shows the application's dashboard fragment, and the success alert right after registration.
 */
class Dashboard : MSAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, (application as MobileSecurityBaseApplication).getDashboardFragment())
                .commit()
            if (intent.getStringExtra("registration") == "success") {
                Alerts.showAlert(this, getString(R.string._RegistrationSuccess_))
            }
        }
    }
}
