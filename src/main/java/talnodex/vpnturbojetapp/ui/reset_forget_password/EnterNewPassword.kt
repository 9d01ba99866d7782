/*
 * Handles the last step of the password reset. It takes the email and code passed in as extras,
 * reads a new password and sends all three with the stored token through userIputNewPassword. On
 * success it shows a toast, opens MainConnectActivity and finishes this screen. On failure it
 * hides the spinner and puts an error on the password field, leaving the screen open for another
 * try.
 */
package talnodex.vpnturbojetapp.ui.reset_forget_password

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.request.ResetPasswordRequest
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.home.MainConnectActivity

class EnterNewPassword : BaseActivity() {

    private var userToken: String? = null
    private var userEmail: String? = null
    private var userCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_new_password)

        userToken = sharedPreferences?.getDataString("USER_TOKEN")

        // Both extras come from PasswordVerificationCode after the server accepted the code. If
        // the intent lacks either one, that field stays null and is put into the request as null.
        userEmail = intent.getStringExtra("email")
        userCode = intent.getStringExtra("code")

        findViewById<Button>(R.id.btnSubmitNewPassword).setOnClickListener {
            //show progress bar
            findViewById<ProgressBar>(R.id.pBarNewPassword).visibility = View.VISIBLE

            //pass data via API
            val userPasswordForgetRequest = ResetPasswordRequest()
            userPasswordForgetRequest.email = userEmail
            // The new password is read when the button is tapped and sent as typed, an empty field
            // included.
            userPasswordForgetRequest.password = findViewById<EditText>(R.id.etInputNewPassword).text.toString()
            userPasswordForgetRequest.code = userCode

            // A missing "USER_TOKEN" reads as "", which the reset doesn't need: it is keyed by email
            // and code.
            userIputNewPassword(userToken!!, userPasswordForgetRequest)
        }
    }

    fun userIputNewPassword(userToken: String, userResetPasswordRequest: ResetPasswordRequest) {
        apiManager!!.userInputResetPassword(userToken, userResetPasswordRequest, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                Toast.makeText(this@EnterNewPassword, "Success", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pBarNewPassword).visibility = View.GONE

                startActivity(Intent(this@EnterNewPassword, MainConnectActivity::class.java))
                // ForgetPasswordActivity and PasswordVerificationCode also finish themselves
                // before starting the next step. So when reached through that chain, none of the
                // reset screens stays behind MainConnectActivity.
                finish()
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarNewPassword).visibility = View.GONE
                findViewById<EditText>(R.id.etInputNewPassword).error = resources.getString(R.string.errorMsgPwd)
            }
        })
    }
}
