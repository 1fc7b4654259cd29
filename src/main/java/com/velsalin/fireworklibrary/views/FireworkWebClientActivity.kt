/*
 * Shows the "action_url" extra full screen in a WebView with JavaScript and DOM storage enabled.
 * ProgressWebViewClient is given the loading progress bar. Without the extra the activity finishes
 * at once.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.velsalin.fireworklibrary.R

class FireworkWebClientActivity : AppCompatActivity() {

    private var progressBar: ProgressBar? = null

    /**
     * Takes a View so it can serve as a click handler, and closes the page.
     */
    fun onBackPressed(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("action_url")) {
            // Window features must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val actionUrl = intent.getStringExtra("action_url")
            setContentView(R.layout.activity_web_client)
            progressBar = findViewById(R.id.loading)
            val webView = findViewById<WebView>(R.id.webview)

            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webView.setWebViewClient(ProgressWebViewClient(progressBar))
            webView.loadUrl(actionUrl)
        } else {
            finish()
        }
        // After finish() no layout was set, so the view may be absent; the safe call then skips
        // the listener.
        val backButton = findViewById<View>(R.id.back)
        backButton?.setOnClickListener { _ -> finish() }
    }

}
