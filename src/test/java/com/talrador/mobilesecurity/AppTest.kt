package com.talrador.mobilesecurity

import android.view.View
import android.widget.Button
import com.talrador.mobilesecurity.register.ui.RegistrationAC
import com.talrador.mobilesecurity.ui.ArmoredClientDashboardMenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun launcherOpensTheRegistrationForm() {
        val intent = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.talrador.ac")!!
        assertEquals(RegistrationAC::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(RegistrationAC::class.java, intent).setup().get()
        assertTrue(activity.application is MobileSecurityApplication)
        for (id in listOf(R.id.editLoginEmailAddress, R.id.editActivationCode, R.id.editDeviceName, R.id.buttonVerifyIdentity)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        assertEquals("Verify", activity.findViewById<Button>(R.id.buttonVerifyIdentity).text)
    }

    @Test
    fun eachDashboardFragmentIsNew() {
        val application = RuntimeEnvironment.getApplication() as MobileSecurityApplication
        val first = application.getDashboardFragment()
        assertTrue(first is ArmoredClientDashboardMenuFragment)
        assertNotSame(first, application.getDashboardFragment())
    }
}
