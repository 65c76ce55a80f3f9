package com.norsaria.gapigologsscreens.signup.screens

class LoadAppListUrlRunnable(private val parent: LoadAppListRunnable) : Runnable {
    override fun run() {
        // A null web view means nothing is loaded.
        val webView = parent.appList
        webView?.loadUrl("https://api.app-vendor.example/resources/docs/list-apps.php?os=android")
    }
}
