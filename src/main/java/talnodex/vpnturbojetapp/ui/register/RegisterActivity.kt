/*
 * Collects an email and password and sends them as a sign-up request, with the token stored under
 * "USER_TOKEN" and an empty FCM token. A tap on the button shows the spinner and calls
 * userIputRegister, whose callback hides it again. On success the screen opens LoginActivity and
 * finishes itself; on failure it stays open and marks both input fields.
 */
package talnodex.vpnturbojetapp.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.request.UserInputRegisterRequest
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.login.LoginActivity

class RegisterActivity : BaseActivity() {
    private var userToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // If sharedPreferences is null, the safe call leaves userToken null, and the !! in
        // userIputRegister then throws on the first tap.
        userToken = sharedPreferences?.getDataString("USER_TOKEN")

        // LoginActivity opens on top without finish(), so back returns to this form, while the
        // back image closes the form instead.
        findViewById<TextView>(R.id.txtSignInRegister).setOnClickListener { startActivity(Intent(this@RegisterActivity, LoginActivity::class.java)) }

        findViewById<ImageView>(R.id.imgBackRegister).setOnClickListener { finish() }

        //Input User ID and Password
        findViewById<Button>(R.id.btnInputRegister).setOnClickListener {
            //show progress bar
            findViewById<ProgressBar>(R.id.pBarRegister).visibility = View.VISIBLE

            //pass data via API
            val userEmail = findViewById<EditText>(R.id.etInputEmailRegister).text.toString()
            val userPassword = findViewById<EditText>(R.id.etInputPasswordRegisters).text.toString()
            // Both fields go out exactly as typed, blank ones included, and the empty third
            // argument becomes the request's fcm_token.
            userIputRegister(userEmail, userPassword, "")
        }
    }

    fun userIputRegister(email: String, password: String, fcmToken: String) {
        val userInputData = UserInputRegisterRequest()

        userInputData.email = email
        userInputData.password = password
        userInputData.fcm_token = fcmToken

        // The first !! throws if the base class left apiManager null; a missing "USER_TOKEN" reads
        // as "", which the server refuses.
        apiManager!!.userInputRegister(userToken!!, userInputData, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                Toast.makeText(this@RegisterActivity, "Success", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pBarRegister).visibility = View.GONE

                // Calling finish() after startActivity removes this screen from the back stack, so
                // back from the login screen does not return to the filled form.
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarRegister).visibility = View.GONE
                // The email field gets an empty error string, and the shared email-and-password
                // message goes on the password field.
                findViewById<EditText>(R.id.etInputEmailRegister).error = ""
                findViewById<EditText>(R.id.etInputPasswordRegisters).error = resources.getString(R.string.errorMsgEmailAndPwd)
            }
        })
    }
}
