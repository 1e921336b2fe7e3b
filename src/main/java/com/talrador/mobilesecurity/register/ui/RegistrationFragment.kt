/*
 * Collects an email, an activation code and a device name, builds RegistrationCreds when the
 * verify button is tapped, and passes them to the base fragment's login. A progress bar stays
 * visible until a failure callback hides it. The presenter is set in onAttach, before any view
 * exists, with the hosting activity as the contract view. Field contents survive recreation: they
 * are saved in onSaveInstanceState and restored in onViewCreated under the same three keys. A
 * result under request code 10267 that carries a device id and label retries login with them.
 */
package com.talrador.mobilesecurity.register.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.Alerts
import com.talrador.mobilesecurity.android.PrefManager
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.RegistrationContract
import com.talrador.mobilesecurity.register.presenter.RegistrationStyle9Presenter

class RegistrationFragment : BaseRegistrationFragment()
{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only when the fragment is recreated. The keys match onSaveInstanceState, and a
        // missing key restores an empty field.
        savedInstanceState?.let {
            //Bundle instance support
            Log.d("FRAGMENT", "Readingd the data ${savedInstanceState.toString()}")
            requireView().findViewById<EditText>(R.id.editLoginEmailAddress).setText(savedInstanceState.getString("email_id_key", ""))
            requireView().findViewById<EditText>(R.id.editActivationCode).setText(savedInstanceState.getString("activation_code_key", ""))
            requireView().findViewById<EditText>(R.id.editDeviceName).setText(savedInstanceState.getString("device_name_key", ""))
            //end bundle instance support code
        }

        //Forces caps even if the soft keyboard chagnes case
        requireView().findViewById<EditText>(R.id.editActivationCode).apply {
            // "+=" appends to the filters already on the field, so any limits set in the layout
            // stay in place alongside upper-casing.
            filters += InputFilter.AllCaps()
        }

        requireView().findViewById<Button>(R.id.buttonVerifyIdentity).setOnClickListener {
            creds =
                RegistrationCreds(
                    emailId = requireView().findViewById<EditText>(R.id.editLoginEmailAddress).text.toString().trim(),
                    deviceName = requireView().findViewById<EditText>(R.id.editDeviceName).text.toString().trim(),
                    memberIdOrCode = requireView().findViewById<EditText>(R.id.editActivationCode).text.toString().trim()
                )
            // Shown before login starts. The validation and failure callbacks below hide it again.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            login()
        }
    }

    /**
     * The hosting activity must implement RegistrationContract.View, otherwise this cast throws
     * when the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        //Set the presenter
        setPresenter(RegistrationStyle9Presenter(activity as RegistrationContract.View, AppConfig.getInstance(), com.talrador.mobilesecurity.android.System.getInstance(context) ))
    }

    /**
     * Reads the email field again at success time and stores its text as the local member id.
     */
    override fun onRegistrationSuccess() {
        //Store the email address as the local member id
        PrefManager.getInstance(requireActivity()).setLocalMemberId(requireView().findViewById<EditText>(R.id.editLoginEmailAddress).text.toString())
    }

    /**
     * Maps each reason code to the field it concerns: 1 is email, 11 is activation code and 21 is
     * device name. Any other code only hides the progress bar.
     */
    override fun onRegistrationValidationFailed(reasonCode: Int) {
        super.onRegistrationValidationFailed(reasonCode)
        //Add the error code to the editboxes
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        when(reasonCode)
        {
            1 -> requireView().findViewById<EditText>(R.id.editLoginEmailAddress).error =
                resources.getString(R.string._EmailAddressEmpty_)

            11 -> requireView().findViewById<EditText>(R.id.editActivationCode).error =
                resources.getString(R.string._MembershipNumberEmpty_)

            21 -> requireView().findViewById<EditText>(R.id.editDeviceName).error =
                resources.getString(R.string._PhoneNameEmpty_)

        }
    }

    override fun onRegistrationFailed(errorCode: Int) {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        // 24: device already registered
        if (errorCode == 24)
        {
            // Code 24 is handled here with an alert. Every other code falls back to the base
            // handling.
            Alerts.showAlert(activity!!, resources.getString(R.string._AlreadyRegistered_))
        }
        else
        {
            super.onRegistrationFailed(errorCode)
        }
    }

    override fun onRegistrationFailed(errorCode: Int, data: String)
    {
        // The base handling runs first, then the progress bar is hidden.
        super.onRegistrationFailed(errorCode, data)
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * These keys must stay identical to the ones read in onViewCreated, or the restored fields
     * come back empty.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("email_id_key", requireView().findViewById<EditText>(R.id.editLoginEmailAddress).text.toString())
        outState.putString("activation_code_key", requireView().findViewById<EditText>(R.id.editActivationCode).text.toString())
        outState.putString("device_name_key", requireView().findViewById<EditText>(R.id.editDeviceName).text.toString())
        Log.d("FRAGMENT","Saved the data")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //Reattempt login
        when(requestCode)
        {
            // Retries only when the result is OK, creds exist from an earlier verify tap, and both
            // extras are present. Every other case goes to the base handler.
            10267 -> {
                if (resultCode == Activity.RESULT_OK)
                {
                    val deviceId = data?.getStringExtra("device_id")
                    val deviceLabel = data?.getStringExtra("device_label")

                    if (creds != null && deviceId != null && deviceLabel != null)
                    {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                        login(deviceId,  deviceLabel)
                    }
                    else
                    {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                }
                else
                {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
