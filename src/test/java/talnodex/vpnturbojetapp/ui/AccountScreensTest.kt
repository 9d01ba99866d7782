/*
 * Walks the account screens: register, sign in, the account page with logout, and the
 * forgotten-password flow. It types into fields, taps buttons and waits for each screen's progress
 * bar to be hidden. Most tests begin with registerEmail, which registers a device through AppHost,
 * links an email in RegisterActivity and follows to LoginActivity. Results are read from field
 * errors, from the activity's shared preferences and from AppHost.backendLog. The password reset
 * also takes its emailed code from that log.
 */
package talnodex.vpnturbojetapp.ui

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import talnodex.vpnturbojetapp.AppHost
import talnodex.vpnturbojetapp.AppHost.waitFor
import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.WithBackend
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity
import talnodex.vpnturbojetapp.ui.login.LoginActivity
import talnodex.vpnturbojetapp.ui.myaccount.MyAccountActivity
import talnodex.vpnturbojetapp.ui.register.RegisterActivity
import talnodex.vpnturbojetapp.ui.reset_forget_password.EnterNewPassword
import talnodex.vpnturbojetapp.ui.reset_forget_password.ForgetPasswordActivity
import talnodex.vpnturbojetapp.ui.reset_forget_password.PasswordVerificationCode

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : WithBackend() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Returns null when no error is set. The tests tell apart null (accepted), an empty string
     * (marked without text) and the message itself.
     */
    private fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Waits for the answer: the screen's progress bar is hidden by both callbacks. */
    private fun Activity.answered(progressBar: Int) = waitFor("the answer") {
        findViewById<ProgressBar>(progressBar).visibility == View.GONE
    }

    /** Signs in with this email and password, and waits for the answer. */
    private fun LoginActivity.signIn(email: String, password: String) {
        type(R.id.etInputEmail, email)
        type(R.id.etInputPassword, password)
        tap(R.id.btnSigIn)
        answered(R.id.pBarLogin)
    }

    /** A registered device whose account now has this email and password; back on the login screen. */
    private fun registerEmail(email: String, password: String): LoginActivity {
        AppHost.registerDevice()
        val register = AppHost.start(RegisterActivity::class.java)
        register.type(R.id.etInputEmailRegister, email)
        register.type(R.id.etInputPasswordRegisters, password)
        register.tap(R.id.btnInputRegister)
        register.answered(R.id.pBarRegister)
        // The register screen finishes on success; follow then picks up the LoginActivity it
        // started.
        assertTrue(register.isFinishing)
        return AppHost.follow(register, LoginActivity::class.java)
    }

    @Test
    fun registerThenLinkTheEmail() {
        val login = registerEmail("ann@mail.example", "s3cret")
        login.signIn("ann@mail.example", "s3cret")
        assertEquals("true", login.sharedPreferences!!.getDataString("user_is_linked"))
        AppHost.follow(login, MyAccountActivity::class.java)
    }

    @Test
    fun wrongInputMarksTheFields() {
        val login = registerEmail("bob@mail.example", "s3cret")
        login.signIn("bob@mail.example", "wrong")
        // A refused sign-in marks the email field with an empty error and puts the shared message
        // only on the password field.
        assertEquals("", login.error(R.id.etInputEmail))
        assertEquals(login.getString(R.string.errorMsgEmailAndPwd), login.error(R.id.etInputPassword))
        // The linked flag stays an empty string when sign-in fails; success sets it to "true".
        assertEquals("", login.sharedPreferences!!.getDataString("user_is_linked"))

        val register = AppHost.start(RegisterActivity::class.java)
        register.type(R.id.etInputEmailRegister, "not an email")
        register.type(R.id.etInputPasswordRegisters, "s3cret")
        register.tap(R.id.btnInputRegister)
        register.answered(R.id.pBarRegister)
        // The register screen marks a malformed email the same way: an empty error on the email
        // field and the message on the password field.
        assertEquals("", register.error(R.id.etInputEmailRegister))
        assertEquals(register.getString(R.string.errorMsgEmailAndPwd), register.error(R.id.etInputPasswordRegisters))
    }

    @Test
    fun accountScreenShowsTheAccountAndLogsOut() {
        registerEmail("cid@mail.example", "s3cret")
        val account = AppHost.start(MyAccountActivity::class.java)
        account.answered(R.id.pBarMyAccount)
        assertEquals("cid@mail.example", account.findViewById<TextView>(R.id.txtAccountEmail).text.toString())
        assertEquals("Premium: false", account.findViewById<TextView>(R.id.txtAccountPremium).text.toString())
        account.findViewById<Button>(R.id.btnLogout).performClick()
        // Logout finishes the screen only after its request, so the test polls instead of
        // asserting at once.
        waitFor("the logout") { account.isFinishing }
        assertTrue(AppHost.backendLog.any { it.contains("POST /api/logout") })
        assertEquals("", account.sharedPreferences!!.getDataString("USER_TOKEN"))
    }

    @Test
    fun resetThePassword() {
        registerEmail("dee@mail.example", "old-pass")
        val forget = AppHost.start(ForgetPasswordActivity::class.java)
        forget.type(R.id.etInputEmailForgotPwd, "nobody@mail.example")
        forget.tap(R.id.btnGetCode)
        forget.answered(R.id.pBarForgotPwd)
        // An unknown email keeps the user on this screen with errorMsgEmail on the field.
        assertEquals(forget.getString(R.string.errorMsgEmail), forget.error(R.id.etInputEmailForgotPwd))

        forget.type(R.id.etInputEmailForgotPwd, "dee@mail.example")
        forget.tap(R.id.btnGetCode)
        forget.answered(R.id.pBarForgotPwd)
        val verify = AppHost.follow(forget, PasswordVerificationCode::class.java)
        // The verification screen starts a request of its own when it opens, and the test waits
        // for it before looking for the code.
        verify.answered(R.id.pBarCodeSubmit)
        waitFor("the emailed code") { AppHost.backendLog.any { it.startsWith("password reset code for dee@") } }
        // The code is taken as the last six characters of the backend's log line for this address.
        val code = AppHost.backendLog.last { it.startsWith("password reset code for dee@mail.example") }.takeLast(6)
        // Picks a six-digit code sure to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        verify.type(R.id.etInputCodeSubmit, if (code == "000000") "111111" else "000000")
        verify.tap(R.id.btnSubmitCode)
        verify.answered(R.id.pBarCodeSubmit)
        assertEquals(verify.getString(R.string.errorMsgCode), verify.error(R.id.etInputCodeSubmit))

        verify.type(R.id.etInputCodeSubmit, code)
        verify.tap(R.id.btnSubmitCode)
        verify.answered(R.id.pBarCodeSubmit)
        val newPassword = AppHost.follow(verify, EnterNewPassword::class.java)
        newPassword.type(R.id.etInputNewPassword, "new-pass")
        newPassword.tap(R.id.btnSubmitNewPassword)
        newPassword.answered(R.id.pBarNewPassword)
        // A null error means the new password was accepted, and the flow then moves to
        // MainConnectActivity.
        assertNull(newPassword.error(R.id.etInputNewPassword))
        AppHost.follow(newPassword, MainConnectActivity::class.java)

        val login = AppHost.start(LoginActivity::class.java)
        login.signIn("dee@mail.example", "new-pass")
        // Signing in with the new password without an error shows the reset changed the stored
        // password.
        assertNull(login.error(R.id.etInputPassword))
    }
}
