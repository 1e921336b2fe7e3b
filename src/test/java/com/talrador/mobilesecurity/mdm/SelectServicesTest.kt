package com.talrador.mobilesecurity.mdm

import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.android.PrefManager
import com.talrador.mobilesecurity.config.MobileSecurityAppConfig
import com.talrador.mobilesecurity.ui.ArmoredClientDashboardMenuFragment
import com.talrador.mobilesecurity.ui.Dashboard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The protection services chain from SelectServicesAC, as RegistrationAC starts it, to the dashboard.
 */
@RunWith(RobolectricTestRunner::class)
class SelectServicesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val config = MobileSecurityAppConfig.getInstance()

    @Before
    fun servicesOff() {
        config.servicesSelected = false
        config.deviceAdminManagerChecked = false
    }

    private fun start() = Robolectric.buildActivity(SelectServicesAC::class.java,
        Intent(context, SelectServicesAC::class.java).putExtra("registration", "success")).setup()

    private fun SelectServicesAC.pressStart(checked: Boolean) {
        findViewById<CheckBox>(R.id.servicesCheckbox).isChecked = checked
        findViewById<Button>(R.id.startButton).performClick()
    }

    private fun SelectServicesAC.answer(resultCode: Int): Intent {
        val request = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(request, resultCode, null)
        return request
    }

    private fun stopDialog(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string._StopServicesConfirm_), shadowOf(dialog).message.toString())
        return dialog
    }

    private fun press(dialogButton: Int) {
        stopDialog().getButton(dialogButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun setDeviceSecure(secure: Boolean) {
        shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(secure)
    }

    @Test
    fun checkBoxMirrorsTheServicesAtEachStart() {
        config.servicesSelected = true
        val controller = start()
        assertTrue(controller.get().findViewById<CheckBox>(R.id.servicesCheckbox).isChecked)
        config.servicesSelected = false
        controller.pause().stop().restart()
        assertFalse(controller.get().findViewById<CheckBox>(R.id.servicesCheckbox).isChecked)
    }

    @Test
    fun startAsksForDeviceAdminThenThePassword() {
        val activity = start().get()
        activity.pressStart(true)
        val request = activity.answer(Activity.RESULT_OK)
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.action)
        assertEquals(ComponentName(context, DeviceAdminManager::class.java),
            request.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        assertEquals(DevicePasswordAC::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.pressStart(true)
        activity.answer(Activity.RESULT_CANCELED)
        stopDialog()
    }

    @Test
    fun grantedDeviceAdminGoesStraightToThePassword() {
        DeviceAdminManager().onReceive(context, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED))
        val activity = start().get()
        activity.pressStart(true)
        assertEquals(DevicePasswordAC::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun passwordScreenAnswersWhetherTheDeviceIsSecure() {
        setDeviceSecure(true)
        val secured = Robolectric.buildActivity(DevicePasswordAC::class.java).setup().get()
        assertTrue(secured.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(secured).resultCode)
        for (securedAfterwards in listOf(true, false)) {
            setDeviceSecure(false)
            val activity = Robolectric.buildActivity(DevicePasswordAC::class.java).setup().get()
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, request.action)
            setDeviceSecure(securedAfterwards)
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
            assertTrue(activity.isFinishing)
            assertEquals(if (securedAfterwards) Activity.RESULT_OK else Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun passwordStepStartsTheServiceAndTheDashboardOrStays() {
        config.deviceAdminManagerChecked = true
        val activity = start().get()
        activity.pressStart(true)
        activity.answer(Activity.RESULT_CANCELED)
        assertEquals(MyService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        assertFalse(activity.isFinishing)
        activity.pressStart(true)
        activity.answer(Activity.RESULT_OK)
        assertEquals(MyService::class.java.name, shadowOf(context).nextStartedService.component!!.className)
        val dashboard = shadowOf(activity).nextStartedActivity
        assertEquals("success", dashboard.getStringExtra("registration"))
        assertTrue(activity.isFinishing)

        val service = Robolectric.buildService(MyService::class.java).create()
        assertTrue(config.areServicesSelected())
        service.destroy()
        assertFalse(config.areServicesSelected())

        val screen = Robolectric.buildActivity(Dashboard::class.java, dashboard).setup().get()
        assertEquals(context.getString(R.string._RegistrationSuccess_), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        val menu = screen.supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertTrue(menu is ArmoredClientDashboardMenuFragment)
        val views = menu.requireView() as ViewGroup
        assertTrue((views.getChildAt(0) as ImageView).drawable != null)
        assertEquals(context.getString(R.string.app_name), (views.getChildAt(1) as TextView).text)
    }

    @Test
    fun uncheckedStartAsksBeforeStoppingTheServices() {
        val activity = start().get()
        activity.pressStart(false)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(context).nextStoppedService)
        assertFalse(activity.isFinishing)
        activity.pressStart(false)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(MyService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun uninstallRemovesAdminRightsFirst() {
        val admin = ComponentName(context, DeviceAdminManager::class.java)
        val policyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        shadowOf(policyManager).setActiveAdmin(admin)
        val activity = start().get()
        activity.findViewById<Button>(R.id.uninstallButton).performClick()
        assertFalse(policyManager.isAdminActive(admin))
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun backDoesNothingAndScreenshotsFollowTheSetting() {
        val activity = start().get()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        PrefManager.getInstance(context).screenShotProtectionEnabled = false
        assertEquals(0, start().get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }
}
