/*
 * On first access, a callback is registered for every network. Each network that becomes available
 * or is lost posts an onChange dispatch, carrying that Network, to the main thread. isConnected
 * asks the manager afresh on each call.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import common.ApplicationContextAccess
import rs.lib.mp.event.Signal

/**
 * Network connectivity from Android's ConnectivityManager, watched from first use on; onChange
 * tells of a change, on the main thread.
 */
object ConnectionWatcher {

    val onChange = Signal<Any>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs once, when the object is first used; the shown code never unregisters the callback.
     */
    init {
        manager().registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = changed(network)

            override fun onLost(network: Network) = changed(network)
        })
    }

    private fun changed(network: Network) {
        // Callbacks can arrive on another thread, so the dispatch is posted to make listeners run
        // on the main thread.
        handler.post { onChange.dispatch(network) }
    }

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = manager().activeNetworkInfo?.isConnected == true

    private fun manager() =
        ApplicationContextAccess.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
