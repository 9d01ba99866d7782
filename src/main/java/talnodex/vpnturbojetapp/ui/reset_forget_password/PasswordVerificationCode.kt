/*
 * Handles the middle step of the password reset. It checks the code sent to an email and, when the
 * server accepts it, passes the email and code on to EnterNewPassword. The email arrives as an
 * extra, and loginValidation also asks the server for the account tied to the stored token,
 * keeping that email only when none was passed. Submit is ignored while userEmail is null or
 * empty.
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
import talnodex.vpnturbojetapp.backend.request.ForgotPasswordCodeRequest
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse
import talnodex.vpnturbojetapp.ui.BaseActivity

class PasswordVerificationCode : BaseActivity() {

    private var userToken: String? = null
    private var userEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_verification_code)

        userToken = sharedPreferences?.getDataString("USER_TOKEN")
        userEmail = intent.getStringExtra("email")
        // Runs at start to fill userEmail when no email came with the intent; until then, taps on
        // submit do nothing.
        loginValidation()

        findViewById<Button>(R.id.btnSubmitCode).setOnClickListener {
            // Example: an intent extra of "" is not null, so the ?: in loginValidation keeps it
            // and every tap here is ignored. A null extra, by contrast, is replaced once the
            // lookup succeeds.
            if (userEmail != null && userEmail != "") {
                //show progress bar
                findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.VISIBLE
                // This request and the lookup started in onCreate both use pBarCodeSubmit.
                // Whichever reply arrives first hides the spinner, even while the other request
                // may still be pending.
                userIputVerifyCode(userToken!!, findViewById<EditText>(R.id.etInputCodeSubmit).text.toString(), userEmail!!)
            }
        }

    }

    fun userIputVerifyCode(userToken: String, userCode: String, userEmail: String) {
        val userPasswordForgetCodeRequest = ForgotPasswordCodeRequest()
        userPasswordForgetCodeRequest.email = userEmail
        userPasswordForgetCodeRequest.code = userCode

        apiManager!!.userInputPasswordCode(userToken, userPasswordForgetCodeRequest, object : ApiInterfaceCallBack {

            override fun onSuccess(response: Any) {
                Toast.makeText(this@PasswordVerificationCode, "done  $response", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.GONE

                val i_pcode = Intent(this@PasswordVerificationCode, EnterNewPassword::class.java)
                i_pcode.putExtra("email", userEmail)
                // These two extras are exactly the keys EnterNewPassword reads into its reset
                // request, so the names must match there.
                i_pcode.putExtra("code", userCode)
                startActivity(i_pcode)
                finish()
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.GONE
                findViewById<EditText>(R.id.etInputCodeSubmit).error = resources.getString(R.string.errorMsgCode)
            }
        })
    }

    /**
     * Shows the spinner while fetching the account's email for the stored token; on failure the
     * spinner hides and userEmail keeps its value.
     */
    private fun loginValidation() {
        findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.VISIBLE

        apiManager!!.loginValidation(userToken!!, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                // The cast requires a UserInfoResponse. An email already set, whether from the
                // intent or earlier, is never overwritten.
                userEmail = userEmail ?: (response as UserInfoResponse).email
                findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.GONE
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarCodeSubmit).visibility = View.GONE
            }
        })
    }

}
