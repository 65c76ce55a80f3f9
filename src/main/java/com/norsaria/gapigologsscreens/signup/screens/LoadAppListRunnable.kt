/*
 * Checks for an active internet connection and, only when one exists, posts a
 * LoadAppListUrlRunnable to the fragment's handler, which loads the app list into the WebView.
 */
package com.norsaria.gapigologsscreens.signup.screens

import android.webkit.WebView

import com.norsaria.utils.NetworkUtils

class LoadAppListRunnable(private val fragment: LogScreensSignUpCommonFragment, val appList: WebView?) : Runnable {
    override fun run() {
        if ( NetworkUtils.hasActiveInternetConnection(fragment.activity) ) {
            fragment.handler.post(LoadAppListUrlRunnable(this))
        }
    }
}
