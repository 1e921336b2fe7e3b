/*
 * Shows the screen where the user turns the protection services on or off. When enabling, it goes
 * through device-admin activation and then the device password screen, and only then starts the
 * background service and opens the dashboard. onStart loads the stored selection into the checkbox
 * and points both buttons at onClick. The start button branches on the admin flag in the app
 * config. Results come back through onActivityResult, keyed by the companion request codes: an
 * accepted admin request leads on to the password screen, and an accepted password result starts
 * MyService and replaces this screen with the dashboard. Declining the admin prompt shows the stop
 * confirmation, while declining the password screen stops the service.
 */
package com.talrador.mobilesecurity.mdm

import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.TalraDor.common.DebugTracing
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig
import com.talrador.mobilesecurity.core.MSAppCompatActivity
import com.talrador.mobilesecurity.ui.Dashboard

class SelectServicesAC : MSAppCompatActivity(), View.OnClickListener
{
    // Read from the launch intent's "registration" extra. Only its nullness matters later: any
    // non-null value makes the dashboard receive "success".
    var registrationExtra : String? = null
    var debugTracing = DebugTracing.getInstance()
    var appConfig = MobileSecurityAppConfig.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.registrationExtra = intent.getStringExtra("registration")
        setContentView(R.layout.select_services_ac)
        if (savedInstanceState == null)
            this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onCreate: null")
        else
            this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onCreate: NOT null")

    }

    // Returns the inverse of the screenshot-protection preference, so capture is allowed only
    // while that protection is off.
    override fun isScreenCaptureEnabled(): Boolean {
        Log.d("SCREEN_PROTECTION", "Screen protection is turned ${if(PrefManager.getInstance(this).screenShotProtectionEnabled) "on" else "off" }")
        return !PrefManager.getInstance(this).screenShotProtectionEnabled
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations make the close instant, which matches the
        // FLAG_ACTIVITY_NO_ANIMATION used on the screens launched from here.
        this.overridePendingTransition(0,0)
    }

    override fun onStart() {
        super.onStart()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onStart")
        val checkBox = findViewById<CheckBox>(R.id.servicesCheckbox)

        // This runs on every onStart, including the return from the admin or password screens, so
        // the checkbox always shows the stored config rather than an earlier unsaved toggle.
        checkBox.isChecked = this.appConfig.areServicesSelected()

        findViewById<Button>(R.id.startButton).setOnClickListener(this)

        findViewById<Button>(R.id.uninstallButton).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id)
        {
            com.talrador.ac.R.id.startButton -> {
                val checkBox = findViewById<CheckBox>(R.id.servicesCheckbox)
                if (checkBox.isChecked)
                {
                    // When the admin flag is already set, the system admin prompt is skipped and
                    // the password screen opens directly under request code 42.
                    if (this.appConfig.isDeviceAdminManagerChecked())
                    {
                        Log.d("MOBILESAFE_ADMIN", "DeviceAdminManager is enabled device password is invoked")
                        val passwordIntent = Intent(this, DevicePasswordAC::class.java)
                        passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        startActivityForResult(passwordIntent, DEVICE_PASSWORD_RESULT)
                    }
                    else
                    {
                        Log.d("MOBILESAFE_ADMIN", "DeviceAdminManager is disabled device manager invoked")
                        // Asks the system to activate DeviceAdminManager as a device admin. The
                        // user's answer arrives in onActivityResult under DEVICE_ADMIN_RESULT
                        // (41).
                        val devAdmin = ComponentName(this, DeviceAdminManager::class.java)
                        val adminIntent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(
                            DevicePolicyManager.EXTRA_DEVICE_ADMIN, devAdmin
                        )
                        startActivityForResult(adminIntent, DEVICE_ADMIN_RESULT)
                    }

                }
                else
                {
                    // An unchecked box means the user wants the services off, so a confirmation
                    // dialog is shown instead of any admin flow.
                    stopServicesConfirm()
                }
            }
            com.talrador.ac.R.id.uninstallButton -> {
                // The admin component is deactivated first, and only then is the system uninstall
                // prompt opened for the package in the URI.
                val name = ComponentName(this, DeviceAdminManager::class.java)
                val devicePolicyManager = applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                devicePolicyManager.removeActiveAdmin(name)
                var packageUri = Uri.parse("package:com.Affinion.Mobile.PhishLock")
                startActivity(Intent(Intent.ACTION_DELETE, packageUri))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onResume")

    }

    override fun onPause() {
        super.onPause()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onPause")
    }

    override fun onStop() {
        super.onStop()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onDestroy")
    }

    override fun onRestart() {
        super.onRestart()
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onRestart")
    }

    //This function display dialog to confirm exit of the application
    private fun stopServicesConfirm()
    {
        //Instantiate builder variable
        val builder = AlertDialog.Builder( this)

        // set message
        builder.setMessage(getString(R.string._StopServicesConfirm_))

        // Set the actions to buttons
        builder.setPositiveButton(getString(R.string._StopText_), stopServicesConfirmClickListener)
        // Both buttons share one listener. That listener handles only the positive button, so
        // Cancel just dismisses the dialog.
        builder.setNegativeButton(getString(R.string._CancelText_), stopServicesConfirmClickListener)

        // Create the alert dialog using alert dialog builder
        builder.show()
    }
    //Event handler for dialog clicks
    var stopServicesConfirmClickListener : DialogInterface.OnClickListener =
        object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                // A positive choice stops MyService and closes this screen. Any other button index
                // falls through with no action.
                when (i){
                    // If positive button is clicked, it exits the application
                    DialogInterface.BUTTON_POSITIVE -> {
                        stopService(Intent(this@SelectServicesAC, MyService::class.java))
                        finish()
                    }
                }
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.debugTracing.SBLog("lifecycle",this.javaClass.toString() + ":onActivityResult ")
        Log.d("MOBILESAFE_ADMIN","onActivityResult with $requestCode")
        // Routes results by request code. For example, code 41 with RESULT_OK opens the password
        // screen, and code 42 with RESULT_OK starts the service and the dashboard.
        if (requestCode == DEVICE_ADMIN_RESULT)
        {
            Log.d("MOBILESAFE_ADMIN","DeviceAdminManager results received")
            if (resultCode == RESULT_OK)
            {
                val passwordIntent = Intent(this, DevicePasswordAC::class.java)
                passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                startActivityForResult(passwordIntent, DEVICE_PASSWORD_RESULT)
            }
            else
            {
                // A declined or cancelled admin request does not retry. It offers to stop the
                // services instead.
                stopServicesConfirm()
            }
        }
        else if (requestCode == DEVICE_PASSWORD_RESULT)
        {
            Log.d("MOBILESAFE_ADMIN","DevicePassword results received")
            if (resultCode == RESULT_OK)
            {
                // If positive response is got start the main background service and open the dashboard
                startService(Intent(this, MyService::class.java))
                val dashboardIntent = Intent(this, Dashboard::class.java)
                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // The dashboard gets "success" whenever this screen was launched with any
                // "registration" value.
                if (this.registrationExtra != null)
                    dashboardIntent.putExtra("registration","success")
                // Finishing right after the launch removes this screen, so the dashboard replaces
                // it.
                startActivityForResult(dashboardIntent, BROWSER_AC_RESULT)
                finish()
            }
            else
            {
                // A declined password step stops the service and leaves this screen open for
                // another attempt.
                stopService(Intent(this, MyService::class.java))
            }
        }
    }

    companion object
    {
        // The request codes are distinct so onActivityResult can tell the admin, password and
        // dashboard results apart.
        const val DEVICE_ADMIN_RESULT = 41
        const val DEVICE_PASSWORD_RESULT = 42
        const val BROWSER_AC_RESULT = 43
        const val BROWSER_INTRO_RESULT = 44
    }

    override fun onBackPressed() {
        //This disables the back button
    }
}
