/*
 * Signs the user in with an email and password. onCreate reads the stored user token and wires the
 * sign-in, register, reset-password and back controls, and userInputLogin posts the credentials
 * together with that token. On success the account is marked as linked in preferences and the
 * account screen opens; on failure the spinner is hidden and an error message is shown on the
 * password field.
 */
package talnodex.vpnturbojetapp.ui.login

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
import talnodex.vpnturbojetapp.backend.request.UserInputLoginRequest
import talnodex.vpnturbojetapp.ui.BaseActivity
import talnodex.vpnturbojetapp.ui.myaccount.MyAccountActivity
import talnodex.vpnturbojetapp.ui.register.RegisterActivity
import talnodex.vpnturbojetapp.ui.reset_forget_password.ForgetPasswordActivity

class LoginActivity : BaseActivity() {
    /**
     * Set in onCreate; userInputLogin needs it non-null because of the !! when the request is
     * built.
     */
    private var userToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The token is read once, at creation. If none is stored, getDataString gives "", and the
        // server refuses sign-in with it.
        userToken = sharedPreferences?.getDataString("USER_TOKEN")
        // Register and reset-password replace this screen rather than stacking over it, since
        // finish follows each startActivity.
        findViewById<TextView>(R.id.txtCreateAccountInLogin).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }

        findViewById<Button>(R.id.btnSigIn).setOnClickListener {
            // The spinner is shown before the request and hidden again in both callbacks.
            findViewById<ProgressBar>(R.id.pBarLogin).visibility = View.VISIBLE
            userInputLogin(
                findViewById<EditText>(R.id.etInputEmail).text.toString(),
                findViewById<EditText>(R.id.etInputPassword).text.toString()
            )
        }

        findViewById<TextView>(R.id.txtResetPassword).setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
            finish()
        }

        findViewById<ImageView>(R.id.imgBackLogin).setOnClickListener {
            finish()
        }
    }

    /**
     * Called from the sign-in button with the raw field text, which is sent as typed with no
     * trimming.
     */
    fun userInputLogin(
        email: String,
        password: String
    ) {
        val input = UserInputLoginRequest()
        input.email = email
        input.password = password
        apiManager!!.userInputLogin(userToken!!, input, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                Toast.makeText(this@LoginActivity, "Success", Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pBarLogin).visibility = View.GONE
                // The flag is saved before the screen closes, so any later read of
                // "user_is_linked" sees the account as linked.
                sharedPreferences!!.putDataString("user_is_linked", "true")
                finish()
                startActivity(
                    Intent(
                        this@LoginActivity,
                        MyAccountActivity::class.java
                    )
                )
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarLogin).visibility = View.GONE
                findViewById<EditText>(R.id.etInputEmail).error = ""
                findViewById<EditText>(R.id.etInputPassword).error =
                    resources.getString(R.string.errorMsgEmailAndPwd)
            }
        })
    }
}
