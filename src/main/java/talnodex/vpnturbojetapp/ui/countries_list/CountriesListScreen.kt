/*
 * Shows a progress bar, requests the server list with the stored user token, and hides the bar in
 * both callbacks. On success it lists the country names and sets the tapped row's country as the
 * activity result before finishing. Backing out sets no result, so the caller sees Android's
 * default canceled result.
 */
package talnodex.vpnturbojetapp.ui.countries_list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import talnodex.vpnturbojetapp.R
import talnodex.vpnturbojetapp.backend.ApiInterfaceCallBack
import talnodex.vpnturbojetapp.backend.response.ServersListResponse
import talnodex.vpnturbojetapp.ui.BaseActivity

/**
 * Lists the backend's servers; a tap returns the server's "country_code" and "country_name" to the caller.
 */
class CountriesListScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_countries_list)

        findViewById<ImageView>(R.id.imgBackCountries).setOnClickListener {
            finish()
        }

        findViewById<ProgressBar>(R.id.pBarCountries).visibility = View.VISIBLE
        // Both !! assume injection ran and a token exists; a null token throws here before any
        // request is sent.
        apiManager!!.getServersList(sharedPreferences!!.getDataString("USER_TOKEN")!!, object : ApiInterfaceCallBack {
            override fun onSuccess(response: Any) {
                findViewById<ProgressBar>(R.id.pBarCountries).visibility = View.GONE
                // orEmpty turns a null server list into an empty one, so the screen shows an empty
                // list instead of failing.
                val servers = (response as ServersListResponse).serverListResult.orEmpty()
                val listCountries = findViewById<ListView>(R.id.listCountries)
                // Rows keep the order of servers, so a tapped position indexes servers directly;
                // for example, row 2 is servers[2].
                listCountries.adapter = ArrayAdapter(
                    this@CountriesListScreen,
                    android.R.layout.simple_list_item_1,
                    servers.map { it.countryName }
                )
                listCountries.setOnItemClickListener { _, _, position, _ ->
                    val result = Intent()
                    result.putExtra("country_code", servers[position].countryCode)
                    result.putExtra("country_name", servers[position].countryName)
                    // RESULT_OK carries both extras; the caller reads them under these two keys
                    // once this activity finishes.
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }

            override fun onFailure(response: Throwable) {
                findViewById<ProgressBar>(R.id.pBarCountries).visibility = View.GONE
                Toast.makeText(this@CountriesListScreen, getString(R.string.error), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
