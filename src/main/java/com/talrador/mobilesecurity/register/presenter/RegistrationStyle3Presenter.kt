/*
 * Registration presenter that validates credentials with RegistrationStyle3Validator and builds
 * the authentication parameters with the membership suffix enforced on the member id. login stores
 * the TLS socket factory and trust manager on the base presenter before validating, so they are
 * already set when validation calls back into this presenter. getMapFromLoginCredentials supplies
 * the query map.
 */
package com.talrador.mobilesecurity.register.presenter

import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.config.ConfigValues
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.validator.RegistrationStyle3Validator
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

open class RegistrationStyle3Presenter(registrationView: RegistrationContract.View, appConfig: AppConfig, androidSystem: com.talrador.mobilesecurity.android.System) : BaseRegistrationPresenter(registrationView, appConfig, androidSystem){
    override fun getMapFromLoginCredentials(creds: RegistrationCreds): MutableMap<String, String> {
        //form the authentication call parameters
        val queryParams: MutableMap<String, String> = HashMap()
        val id = creds.memberIdOrCode

        // The suffix is added only when it is missing, so an id typed with or without it yields
        // the same member_id.
        if (!id.endsWith(ConfigValues.MEMBERSHIP_SUFFIX)) {
            queryParams.put("member_id", "$id${ConfigValues.MEMBERSHIP_SUFFIX}")
        }
        else
        {
            queryParams.put("member_id", id)
        }
        // The device name is sent as phone_label and the email is passed through as entered.
        queryParams.put("phone_label", creds.deviceName)
        queryParams.put("email", creds.emailId)
        return queryParams
    }

    override fun login(creds: RegistrationCreds, socketFactory: SSLSocketFactory, tm: X509TrustManager) {
        this.mSSLSocketFactory = socketFactory
        this.mTrustManager = tm
        //Set RegistrationStyle3Validator
        this.mRegistrationValidator = RegistrationStyle3Validator(creds)
        //Validate Credentials
        mRegistrationValidator!!.validateCreds(this)
    }
}
