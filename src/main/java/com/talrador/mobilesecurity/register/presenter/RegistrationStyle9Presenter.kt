package com.talrador.mobilesecurity.register.presenter

import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract

/**
 * Style 9 registration: validated as Style 3, sent as email, activation_code and phone_label.
 */
class RegistrationStyle9Presenter(registrationView: RegistrationContract.View, appConfig: AppConfig, androidSystem: com.talrador.mobilesecurity.android.System) : RegistrationStyle3Presenter(registrationView, appConfig, androidSystem) {
    override fun getMapFromLoginCredentials(creds: RegistrationCreds): MutableMap<String, String> {
        val queryParams: MutableMap<String, String> = HashMap()
        queryParams.put("email", creds.emailId)
        queryParams.put("activation_code", creds.memberIdOrCode)
        queryParams.put("phone_label", creds.deviceName)
        return queryParams
    }
}
