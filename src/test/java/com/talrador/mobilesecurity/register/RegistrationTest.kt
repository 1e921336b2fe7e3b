package com.talrador.mobilesecurity.register

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import com.talrador.mobilesecurity.R
import com.talrador.mobilesecurity.config.AppConfig
import com.talrador.mobilesecurity.mdm.SelectServicesAC
import com.talrador.mobilesecurity.network.register.model.RegistrationCreds
import com.talrador.mobilesecurity.register.presenter.RegistrationStyle3Presenter
import com.talrador.mobilesecurity.register.ui.RegistrationAC
import com.talrador.mobilesecurity.register.ui.SelectDeviceAC
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.io.IOException
import java.net.Socket
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Registration from the launcher through the presenters and OkHttp to the stand-in mobile server.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * The Robolectric application, shared by the ANDROID_ID setup, the launch intent and the
     * preference checks.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Records each callback as one string, in call order, so a whole sequence of results, codes
     * included, can be compared with a single assertEquals.
     */
    private class RecordingView : RegistrationContract.View {
        val calls = mutableListOf<String>()
        override fun onRegistrationSuccess() { calls += "success" }
        override fun onRegistrationValidationFailed(reasonCode: Int) { calls += "invalid $reasonCode" }
        override fun onRegistrationFailed(errorCode: Int) { calls += "failed $errorCode" }
        override fun onRegistrationFailed(errorCode: Int, data: String) { calls += "failed $errorCode $data" }
    }

    /**
     * Runs before each test; fullCodeReplacesTheChosenDevice also calls it mid-test to make its
     * second registration come from a different device.
     */
    @Before
    fun newDevice() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, UUID.randomUUID().toString())
    }

    private fun launch(): ActivityController<RegistrationAC> {
        // Launches with the app's launcher intent; setup() runs the activity through create, start
        // and resume, so its views exist on return.
        return Robolectric.buildActivity(RegistrationAC::class.java, context.packageManager.getLaunchIntentForPackage("com.talrador.ac")).setup()
    }

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    private fun Activity.spinner() = findViewById<ProgressBar>(R.id.progressBar).visibility

    /**
     * Sets all three fields, so a later call overwrites every value an earlier one left in place.
     */
    private fun Activity.verify(email: String, code: String, deviceName: String) {
        field(R.id.editLoginEmailAddress).setText(email)
        field(R.id.editActivationCode).setText(code)
        field(R.id.editDeviceName).setText(deviceName)
        findViewById<Button>(R.id.buttonVerifyIdentity).performClick()
    }

    /**
     * Polls up to 20 seconds and fails with "no answer in time" once the deadline passes while
     * done is still false; idling the main looper after each 20 ms sleep lets callbacks posted
     * from network threads run on the test thread.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done()) {
            assertTrue("no answer in time", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Reads the most recently shown AlertDialog, so a dialog from an earlier step would also match
     * if no new one appears.
     */
    private fun alertMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * A null keyStore makes TrustManagerFactory use the JVM's default trust store; an empty one
     * trusts no certificate, so every handshake with it fails.
     */
    private fun trust(keyStore: KeyStore?): Pair<javax.net.ssl.SSLSocketFactory, X509TrustManager> {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        val trustManager = factory.trustManagers[0] as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        return sslContext.socketFactory to trustManager
    }

    /**
     * nextStartedActivity removes the intent from Robolectric's queue, so it can be checked only
     * once.
     */
    private fun assertRegistered(activity: RegistrationAC) {
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SelectServicesAC::class.java.name, next.component!!.className)
        assertEquals("success", next.getStringExtra("registration"))
    }

    @Test
    fun validRegistrationStoresTheMemberAndOpensTheServices() {
        val activity = launch().get()
        activity.verify("ann@example.com", "family", "Ann's phone")
        // Checked before any looper idling, so the spinner must be shown synchronously by the
        // click.
        assertEquals(View.VISIBLE, activity.spinner())
        assertRegistered(activity)
        // The e-mail address entered is expected to be stored under local_member_id.
        val prefs = context.getSharedPreferences("mobile_security_prefs", Context.MODE_PRIVATE)
        assertEquals("ann@example.com", prefs.getString("local_member_id", null))
    }

    @Test
    fun emptyOrBlankFieldShowsItsErrorAndSendsNothing() {
        val activity = launch().get()
        // Each case blanks one field, by an empty string or only spaces, and names the field that
        // should carry the error and its message.
        val cases = listOf(
            Triple(listOf("", "FAMILY", "Tab"), R.id.editLoginEmailAddress, R.string._EmailAddressEmpty_),
            Triple(listOf("ann@example.com", "  ", "Tab"), R.id.editActivationCode, R.string._MembershipNumberEmpty_),
            Triple(listOf("ann@example.com", "FAMILY", " "), R.id.editDeviceName, R.string._PhoneNameEmpty_))
        for ((input, field, error) in cases) {
            activity.verify(input[0], input[1], input[2])
            // A hidden spinner shows that the click did not start a registration.
            assertEquals(View.GONE, activity.spinner())
            assertEquals(context.getString(error), activity.field(field).error.toString())
        }
    }

    @Test
    fun sameDeviceAgainIsAlreadyRegistered() {
        // Both launches run under the same ANDROID_ID, so the second attempt comes from the device
        // just registered.
        assertRegistered(launch().get().apply { verify("ann@example.com", "FAMILY", "Tab") })
        val again = launch().get()
        again.verify("ann@example.com", "FAMILY", "Tab")
        waitFor { again.spinner() == View.GONE }
        assertEquals(context.getString(R.string._AlreadyRegistered_), alertMessage())
    }

    @Test
    fun unknownCodeFailsNamingTheCode() {
        val activity = launch().get()
        activity.verify("ann@example.com", "NOSUCHCODE", "Tab")
        waitFor { activity.spinner() == View.GONE }
        // The server answers {"status":20} for a code missing from its limits, and the dialog is
        // expected to show that number in the failure message.
        assertEquals(context.getString(R.string._RegistrationFailed_, 20), alertMessage())
    }

    @Test
    fun fullCodeReplacesTheChosenDevice() {
        val first = launch().get()
        first.verify("ann@example.com", "SINGLE", "Old phone")
        // Accepts either outcome, because the server may already hold devices under this code from
        // earlier in the same run.
        waitFor { first.isFinishing || first.spinner() == View.GONE }
        // Drops any SelectServicesAC intent the first registration queued, so the later checks see
        // only the second activity's requests.
        shadowOf(context).clearNextStartedActivities()
        newDevice()
        val activity = launch().get()
        activity.verify("ann@example.com", "SINGLE", "New phone")
        // When a code is at its device limit, the server answers status 25 with the registered
        // devices, and the activity is expected to open SelectDeviceAC for a result.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SelectDeviceAC::class.java.name, request.component!!.className)
        val chooser = Robolectric.buildActivity(SelectDeviceAC::class.java, request).setup().get()
        val list = chooser.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The server lists devices in the order they were added, so the first registration is item
        // 0.
        assertEquals("Old phone", list.adapter.getItem(0))
        shadowOf(list).performItemClick(0)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertEquals("Old phone", shadowOf(chooser).resultIntent.getStringExtra("device_label"))
        // Feeds the chooser's result back to the registering activity; the server then replaces
        // the chosen device when the request carries its device_id and answers status 0.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        assertEquals(View.VISIBLE, activity.spinner())
        assertRegistered(activity)
    }

    @Test
    fun codeIsCapitalisedAndFieldsSurviveRecreation() {
        val controller = launch()
        controller.get().apply {
            field(R.id.editLoginEmailAddress).setText("ann@example.com")
            field(R.id.editActivationCode).setText("family")
            field(R.id.editDeviceName).setText("Tab")
        }
        // Recreation must restore the text of all three fields; the activation code comes back
        // upper-cased although "family" was typed.
        controller.recreate()
        val fields = listOf(R.id.editLoginEmailAddress, R.id.editActivationCode, R.id.editDeviceName)
        assertEquals(listOf("ann@example.com", "FAMILY", "Tab"), fields.map { controller.get().field(it).text.toString() })
    }

    @Test
    fun style3ValidatesSendsTheMemberIdAndMapsNoAnswer() {
        val view = RecordingView()
        val presenter = RegistrationStyle3Presenter(view, AppConfig.getInstance(), com.talrador.mobilesecurity.android.System.getInstance(context))
        val (socketFactory, trustManager) = trust(null)
        // Each of these three credential sets has blank values and is expected to give one
        // validation callback, with the codes checked at the end.
        for (creds in listOf(RegistrationCreds("", "", ""), RegistrationCreds("a@b.c", "", ""), RegistrationCreds("a@b.c", "", "FAMILY"))) {
            presenter.login(creds, socketFactory, trustManager)
        }
        // Uses the default trust store, so the JVM running the tests must already trust the
        // server's certificate for this to succeed.
        presenter.login(RegistrationCreds("a@b.c", "Tab", "FAMILY"), socketFactory, trustManager)
        // Waiting for the success before switching trust stores keeps the recorded callbacks in a
        // fixed order.
        waitFor { view.calls.size == 4 }
        val emptyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        emptyStore.load(null, null)
        val (untrustingFactory, untrustingManager) = trust(emptyStore)
        // With no trusted certificates the TLS handshake fails, which the presenter is expected to
        // report as failure code -1.
        presenter.login(RegistrationCreds("a@b.c", "Tab", "FAMILY"), untrustingFactory, untrustingManager)
        waitFor { view.calls.size == 5 }
        assertEquals(listOf("invalid 1", "invalid 11", "invalid 21", "success", "failed -1"), view.calls)
    }

    companion object {
        /** Starts the stand-in mobile server unless one already answers on port 443. */
        @BeforeClass
        @JvmStatic
        fun startMobileServer() {
            // Any process already accepting connections on port 443 is reused, so a server left
            // running keeps its registrations from earlier runs.
            if (serverAnswers()) return
            val log = File("target/mobile-server.log")
            val java = File(System.getProperty("java.home"), "bin/java").path
            // Runs the server source file with the same JDK's java launcher, from the working
            // directory, writing its output and errors to target/mobile-server.log.
            val server = ProcessBuilder(java, "stubs/MobileServer.java").redirectErrorStream(true).redirectOutput(log).start()
            // The hook stops the started server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            while (!serverAnswers()) {
                // If the server process dies before it accepts connections, the check fails with
                // its log as the message.
                check(server.isAlive) { log.readText() }
                Thread.sleep(200)
            }
        }

        private fun serverAnswers() = try { Socket("127.0.0.1", 443).close(); true } catch (e: IOException) { false }
    }
}
