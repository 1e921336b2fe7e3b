package com.talrador.mobilesecurity.register.ui

import android.content.Intent
import android.os.Bundle
import com.talrador.mobilesecurity.core.MSAppCompatActivity
import com.talrador.mobilesecurity.mdm.SelectServicesAC
import com.talrador.mobilesecurity.register.RegistrationContract

/**
 * The launcher: shows the registration form and, once registered, moves on to the services.
 */
class RegistrationAC : MSAppCompatActivity(), RegistrationContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, RegistrationFragment()).commit()
        }
    }

    private fun registrationFragment(): RegistrationFragment {
        return supportFragmentManager.findFragmentById(android.R.id.content) as RegistrationFragment
    }

    override fun onRegistrationSuccess() {
        registrationFragment().onRegistrationSuccess()
        startActivity(Intent(this, SelectServicesAC::class.java).putExtra("registration", "success"))
        finish()
    }

    override fun onRegistrationValidationFailed(reasonCode: Int) {
        registrationFragment().onRegistrationValidationFailed(reasonCode)
    }

    override fun onRegistrationFailed(errorCode: Int) {
        registrationFragment().onRegistrationFailed(errorCode)
    }

    override fun onRegistrationFailed(errorCode: Int, data: String) {
        registrationFragment().onRegistrationFailed(errorCode, data)
    }
}
