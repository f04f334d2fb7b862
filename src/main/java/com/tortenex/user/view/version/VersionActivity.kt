/*
 * Shows an untitled update prompt holding the download address it was started with. The left
 * button just closes it. The right button starts a download of the stored address and then closes.
 * The intent from createIntent reuses a prompt already on top, which then takes the newer address
 * in onNewIntent.
 */
package com.tortenex.user.view.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.tortenex.user.R
import com.tortenex.user.download.DownloadUtils

class VersionActivity : Activity() {

    private var downloadUrl = ""

    companion object {
        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, VersionActivity::class.java)
            intent.putExtra("download_url", url)
            // NEW_TASK lets an Application context start this screen, as the version check may do.
            // SINGLE_TOP routes a repeat launch to onNewIntent instead of stacking a second
            // prompt.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_version)

        downloadUrl = intent.getStringExtra("download_url")

        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // The application context is passed rather than this activity, which finishes on the
            // very next line.
            DownloadUtils(applicationContext).startDownload(downloadUrl)
            finish()
        }

    }

    // Single top: a second prompt reaches this screen here, with its own address.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        downloadUrl = intent.getStringExtra("download_url")
    }
}
