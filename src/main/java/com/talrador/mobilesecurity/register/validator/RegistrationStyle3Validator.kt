package com.talrador.mobilesecurity.register.validator

import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.presenter.BaseRegistrationPresenter

/**
 * The first empty field fails validation with its reason code: 1 email, 11 member id or code,
 * 21 device name. Complete credentials are registered.
 */
class RegistrationStyle3Validator(private val creds: RegistrationCreds) {

    fun validateCreds(presenter: BaseRegistrationPresenter) {
        when {
            creds.emailId.isEmpty() -> presenter.onValidationFailed(1)
            creds.memberIdOrCode.isEmpty() -> presenter.onValidationFailed(11)
            creds.deviceName.isEmpty() -> presenter.onValidationFailed(21)
            else -> presenter.register(creds)
        }
    }
}
