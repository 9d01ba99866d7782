/*
 * Handles the first step of the password reset. It sends the typed email with the stored token,
 * and on success shows the server's message and hands the email to PasswordVerificationCode. The
 * spinner shown on tap is hidden by either callback. On failure the screen stays open and marks
 * the email field.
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
import talnodex.vpnturbojetapp.backend.request.ForgetPasswordRequest
import talnodex.vpnturbojetapp.backend.response.ForgotPasswordResponse
import talnodex.vpnturbojetapp.ui.BaseActivity

class ForgetPasswordActivity : BaseActivity() {

    private var userToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        userToken = sharedPreferences?.getDataString("USER_TOKEN")

        findViewById<Button>(R.id.btnGetCode).setOnClickListener {
            //show progress bar
            findViewById<ProgressBar>(R.id.pBarForgotPwd).visibility = View.VISIBLE

            //pass data via API
            userIputForgotPassword(userToken!!, findViewById<EditText>(R.id.etInputEmailForgotPwd).text.toString())
        }
    }

    fun userIputForgotPassword(userToken: String, userEmail: String) {
        val userPasswordForgetRequest = ForgetPasswordRequest()
        userPasswordForgetRequest.email = userEmail

        apiManager!!.userInputForgotPassword(userToken, userPasswordForgetRequest, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                // The response must be a ForgotPasswordResponse or the cast throws. The message is
                // shown with a single leading space before it.
                Toast.makeText(this@ForgetPasswordActivity, " " + (response as ForgotPasswordResponse).responseMessage, Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pBarForgotPwd).visibility = View.GONE
                // The typed email goes on, since the code was sent to it.
                startActivity(Intent(this@ForgetPasswordActivity, PasswordVerificationCode::class.java).putExtra("email", userEmail))
                finish()
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarForgotPwd).visibility = View.GONE
                // Only the email field exists on this screen, so every failure, whatever its
                // cause, is shown as the email error message.
                findViewById<EditText>(R.id.etInputEmailForgotPwd).error = resources.getString(R.string.errorMsgEmail)
            }
        })
    }

}
