package com.talrador.mobilesecurity.register.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.Alerts
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.presenter.BaseRegistrationPresenter
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Holds the presenter and the credentials of a registration form, and logs in over TLS checked
 * against the platform's trust store.
 */
abstract class BaseRegistrationFragment : Fragment(), RegistrationContract.View {

    private var presenter: BaseRegistrationPresenter? = null
    protected var creds: RegistrationCreds? = null

    fun setPresenter(presenter: BaseRegistrationPresenter) {
        this.presenter = presenter
    }

    fun login() {
        login(creds!!)
    }

    /**
     * Logs in again to replace the existing device deviceId, which takes the name deviceLabel.
     */
    fun login(deviceId: String, deviceLabel: String) {
        login(creds!!.copy(deviceId = deviceId, deviceName = deviceLabel))
    }

    private fun login(creds: RegistrationCreds) {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        presenter!!.login(creds, sslContext.socketFactory, trustManager)
    }

    override fun onRegistrationValidationFailed(reasonCode: Int) {
    }

    override fun onRegistrationFailed(errorCode: Int) {
        Alerts.showAlert(requireActivity(), getString(R.string._RegistrationFailed_, errorCode))
    }

    override fun onRegistrationFailed(errorCode: Int, data: String) {
        startActivityForResult(Intent(requireContext(), SelectDeviceAC::class.java).putExtra("devices", data), 10267)
    }
}
