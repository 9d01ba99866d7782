/*
 * Validates the stored token to show the account's email and premium flag, and offers logout. Both
 * requests use userToken, read once in onCreate, and each shows the progress bar first. On logout
 * success the token is overwritten with an empty string and the screen closes. On either failure
 * the bar hides and an error toast appears.
 */
package talnodex.vpnturbojetapp.ui.myaccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import okhttp3.ResponseBody

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.response.UserInfoResponse
import talnodex.vpnturbojetapp.ui.BaseActivity

/**
 * Shows the linked account of the stored token; logout ends the token on the backend and forgets it here.
 */
class MyAccountActivity : BaseActivity() {
    private var userToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)

        // The ?. leaves userToken null when preferences were not injected; each later !! on it
        // then throws.
        userToken = sharedPreferences?.getDataString("USER_TOKEN")

        findViewById<ImageView>(R.id.imgBackMyAccount).setOnClickListener {
            finish()
        }

        findViewById<ProgressBar>(R.id.pBarMyAccount).visibility = View.VISIBLE
        apiManager!!.loginValidation(userToken!!, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                val userInfoResponse = response as UserInfoResponse
                findViewById<ProgressBar>(R.id.pBarMyAccount).visibility = View.GONE
                findViewById<TextView>(R.id.txtAccountEmail).text = userInfoResponse.email
                // is_premium is passed as text, so the string resource receives the literal true
                // or false.
                findViewById<TextView>(R.id.txtAccountPremium).text = getString(R.string.premium, userInfoResponse.is_premium)
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarMyAccount).visibility = View.GONE
                Toast.makeText(this@MyAccountActivity, getString(R.string.error), Toast.LENGTH_SHORT).show()
            }
        })

        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            findViewById<ProgressBar>(R.id.pBarMyAccount).visibility = View.VISIBLE
            apiManager!!.userLogout(userToken!!, object : ApiInterfaceCallBack {
                override fun onSuccess(response: Any) {
                    (response as ResponseBody).close()
                    // An empty string replaces the token; the key itself is not removed.
                    sharedPreferences!!.putDataString("USER_TOKEN", "")
                    finish()
                }

                override fun onFailure(response: Throwable) {
                    // Only failure hides the bar, because on success the activity is already
                    // finishing.
                    findViewById<ProgressBar>(R.id.pBarMyAccount).visibility = View.GONE
                    Toast.makeText(this@MyAccountActivity, getString(R.string.error), Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
