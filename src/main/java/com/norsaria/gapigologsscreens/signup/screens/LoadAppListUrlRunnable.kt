/*
 * Loads the URL from the application's "url_list_apps" setting into the WebView held by the parent
 * LoadAppListRunnable.
 */
package com.norsaria.gapigologsscreens.signup.screens

import com.norsaria.gapigoapplication.GapiGOApplication

class LoadAppListUrlRunnable(private val parent: LoadAppListRunnable) : Runnable {
    override fun run() {
        val webView = parent.appList
        // The ?. call skips loading when the WebView is null.
        webView?.loadUrl(GapiGOApplication.getInstance(webView.context).getSetting("url_list_apps"))
    }
}
