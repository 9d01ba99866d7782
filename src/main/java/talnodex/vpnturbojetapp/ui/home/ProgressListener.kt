/*
 * Progress-change listener for the circular bar that ignores every value.
 */
package talnodex.vpnturbojetapp.ui.home

import com.mikhaellopez.circularprogressbar.CircularProgressBar

internal object ProgressListener : CircularProgressBar.ProgressChangeListener {
    override fun onProgressChanged(progress: Float) {
    }
}
